/*
 * Shop application form: the user enters a shop name, toggles agreement to the shop terms and
 * submits. The terms text opens a fixed page in WebViewActivity. Submitting validates the name and
 * the toggle, then posts shop_name to the apply endpoint. On success it returns RESULT_OK to the
 * caller and closes.
 */
package org.melneren.hmall.ui.cathouse3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class RegisterStoreActivity extends BaseActivity {
    private EditText etName;
    private RadioButton rbCheck;
    private TextView tvProtocol;
    /**
     * Must run before initView attaches listeners, since those use these fields.
     */
    private void assignViews() {
        etName = findViewById(R.id.etName);
        rbCheck = findViewById(R.id.rbCheck);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvOk = findViewById(R.id.tvOk);
    }

    TextView tvOk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_store;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("入驻店铺");
        assignViews();
        tvProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterStoreActivity.this, WebViewActivity.class);
                intent.putExtra("link", "https://api.shop-portal.example/api/web/index/id/98");
                startActivity(intent);
            }
        });

        rbCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Agreement is tracked by the selected flag, which flips on every tap; validation
                // reads isSelected, not the radio button's checked state.
                rbCheck.setSelected(!rbCheck.isSelected());
            }
        });

        tvOk.setOnClickListener(v-> {
            String name = etName.getText().toString();
            // Rejects empty and whitespace-only names.
            if (StringUtils.isEmpty(name) || StringUtils.isSpace(name) || StringUtils.isTrimEmpty(name)) {
                AlertUtil.singleToast("请输入店铺名称");
            } else {
                // The length is measured on the untrimmed text in UTF-16 units, so a name needs at
                // least 4 of them.
                if (name.length() < 4) {
                    AlertUtil.singleToast("店铺名称不能少于4个字");
                }else if (!rbCheck.isSelected()) {
                    AlertUtil.singleToast("请阅读且同意《星河商户通店铺协议》");
                } else {
                    // Disabling the button blocks repeat submissions while the request is pending;
                    // anyhow re-enables it whatever the outcome.
                    tvOk.setEnabled(false);
                    showProgressDialog("提交中...");
                    Map<String, String> param = new HashMap<>();
                    param.put("shop_name", name);
                    HttpUtil.postJson(ApiUtils.getApi("shop/apply/app"), RegisterStoreActivity.this, param, new OnResponseListener<Object>() {

                        @Override
                        public void onSuccess(String msg, Object data) {
                            toast(msg);
                            // RESULT_OK tells the launching screen that the application went
                            // through.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg, String data) {
                            toast(msg);
                        }

                        @Override
                        public void anyhow() {
                            tvOk.setEnabled(true);
                            dismissProgressDialog();
                        }
                    });
                }
            }

        });
    }
}
