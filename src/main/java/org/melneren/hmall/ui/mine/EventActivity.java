/*
 * Shows the HTML body from the "content" extra inside a fixed page template and lets the user
 * submit the item given by the "id" extra. Pressing OK POSTs that id to shop/extend while a
 * progress dialog blocks the screen.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class EventActivity extends BaseActivity {

    private WebView webView;
    private TextView tvService;
    TextView tvOk;

    private int id;
    private String content;

    private void assignViews() {
        webView = findViewById(R.id.webView);
        tvService = findViewById(R.id.tvService);
        tvOk = findViewById(R.id.tvOk);
    }

    @Override
    protected void initView() {
        assignViews();
        initTop("活动名称");
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        content = intent.getStringExtra("content");
        // The template sets a device-width viewport and turns off phone-number detection. It caps
        // images at the view width and disables text selection and the long-press callout, then
        // places content inside the body unchanged.
        String conent="<html><head><meta charset=\"utf-8\"><meta name=\"format-detection\" content=\"telephone=no\" />" +
                "<meta http-equiv=\"x-dns-prefetch-control\" content=\"on\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\" />" +
                "<meta name=\"apple-mobile-web-app-capable\" content=\"yes\" /><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />" +
                "<style>img {max-width: 100%; height: auto; width: auto; width: auto;}body {-webkit-touch-callout:none ;-webkit-user-select:none ;}</style></head><body>" + content+"</body></html>";
        webView.loadDataWithBaseURL("",conent, "text/html", "UTF-8",null );
        tvOk.setOnClickListener(v -> {
            // The button stays disabled and the progress dialog stays up until anyhow runs.
            tvOk.setEnabled(false);
            showProgressDialog("提交中...");
            Map<String, Object> map = new HashMap<>();
            // The id is sent as a string under the plural key "ids".
            map.put("ids", String.valueOf(id));
            HttpUtil.postJson("shop/extend", this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String message, Object object) {
                    toast("提交成功");
                }

                @Override
                public void anyhow() {
                    tvOk.setEnabled(true);
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(int code, String message, String info) {
                    toast(message);
                }
            });
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
