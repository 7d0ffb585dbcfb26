/*
 * Displays a fixed policy web page through the WebActivity helpers and returns RESULT_OK or
 * RESULT_CANCELED to the caller, depending on which button is tapped, finishing in both cases.
 * Back handling is empty, so both the back key and the back icon, which calls onBackPressed, do
 * nothing.
 */
package org.melneren.hmall.ui.main;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.WebActivity;

public class PrivacyPolicyActivity extends WebActivity {

    TextView tvTitle, tvAgree, tvDisagree;
    WebView webView;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public boolean isAlertPush() {
        return false;
    }

    private void assignViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvAgree = findViewById(R.id.tvAgree);
        tvDisagree = findViewById(R.id.tvDisagree);
        webView = findViewById(R.id.webView);
        findViewById(R.id.ivBack).setOnClickListener(v->{
            onBackPressed();
        });
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        assignViews();
        setupWebView(webView);
        loadURL("https://api.shop-portal.example/api/web/index/id/18");
        tvDisagree.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        tvAgree.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void onReceiveTitle(String text) {
        // A non-empty "title" extra takes precedence over the page's own title, which is used only
        // when the extra is missing or empty.
        title = getIntent().getStringExtra("title");
        if(TextUtils.isEmpty(title)) title = text;
        tvTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
    }
}
