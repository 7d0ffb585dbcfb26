/*
 * Resets an account password: the user enters a phone number, requests a code, then submits the
 * code and a new password to the server. Two click handlers post JSON through HttpUtil. The code
 * request starts a countdown driven by a Handler and a shared Runnable that relabels the code
 * button every second and re-enables it when done. onDestroy clears the Handler so no pending tick
 * runs after the activity is gone.
 */
package org.melneren.hmall.ui.main;

import android.graphics.Color;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class RetrievePasswordActivity extends BaseActivity {

    private ImageView ivClose;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvCode;
    private EditText etPassword;
    private ImageView ivVisuality;
    private TextView tvOk;
    /**
     * When true, the password is shown in plain text.
     */
    private boolean passwordShown = false;
    /**
     * countTime holds the seconds left in the resend countdown; it is reset to 60 on each
     * successful code request and decremented by runnable.
     */
    Handler handler = new Handler();
    Runnable runnable;
    int countTime = 60;


    @Override
    public boolean checkClipBoard() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_password;
    }

    private void assignViews() {
        ivClose = findViewById(R.id.ivClose);
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        tvCode = findViewById(R.id.tvCode);
        etPassword = findViewById(R.id.etPassword);
        ivVisuality = findViewById(R.id.ivVisuality);
        tvOk = findViewById(R.id.tvOk);
    }

    @Override
    protected void initView() {
        assignViews();
        ivClose.setOnClickListener(v -> {
            finish();
        });
        ivVisuality.setOnClickListener(v -> {
            passwordShown = !passwordShown;
            if (passwordShown) {
                ivVisuality.setImageResource(R.mipmap.zhengyan);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivVisuality.setImageResource(R.mipmap.biyan);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            etPassword.setSelection(etPassword.getText().length());
        });

        tvOk.setOnClickListener(v -> {
            String phone = etPhone.getText().toString();
            // Checks run in order and stop at the first failure: a valid phone number, a code of
            // exactly 4 characters, a non-empty password, then a password of at least 6
            // characters.
            if (!Utils.isPhoneNumber(phone)) {
                AlertUtil.singleToast("请输入正确的手机号码");
                return;
            }
            String code = etCode.getText().toString();
            if (code.length() != 4) {
                AlertUtil.singleToast("请输入4位验证码");
                return;
            }

            String password = etPassword.getText().toString();
            if (password.length() == 0) {
                AlertUtil.singleToast("请输入密码");
                return;
            }
            if (password.length() < 6) {
                AlertUtil.singleToast("密码至少6位");
                return;
            }
            showProgressDialog("重置中...");
            // The button stays disabled while the request is in flight to block duplicate
            // submissions; anyhow restores it whatever the outcome.
            tvOk.setEnabled(false);
            Map<String, String> map = new HashMap<>();
            map.put("account", phone);
            map.put("captcha", code);
            map.put("password", password);
            HttpUtil.postJson("user/resetPassword", this, map, new OnResponseListener<Object>() {

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvOk.setEnabled(true);
                }

                @Override
                public void onSuccess(String msg, Object info) {
                    AlertUtil.singleToast(msg);
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, String info) {
                    AlertUtil.singleToast(msg);
                }

            });
        });

        tvCode.setOnClickListener(v -> {
            String phone = etPhone.getText().toString();
            if (!Utils.isPhoneNumber(phone)) {
                AlertUtil.singleToast("请输入正确的手机号码");
                return;
            }
            // Disabled and greyed before the request so repeated taps send no extra code requests.
            tvCode.setEnabled(false);
            tvCode.setTextColor(Color.parseColor("#999999"));
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone);
            HttpUtil.postJson("user/sendCaptcha", this, map, new OnResponseListener<Object>() {

                @Override
                public void anyhow() {
                    // Re-enables only if the label still shows the idle text. Once a countdown has
                    // changed the label, the button stays disabled until runnable's last tick
                    // resets it.
                    if (tvCode.getText().toString().equals("发送验证码")){
                        tvCode.setEnabled(true);
                        tvCode.setTextColor(getResources().getColor(R.color.F25A38));
                    }
                }

                @Override
                public void onSuccess(String msg, Object info) {
                    AlertUtil.singleToast(msg);
                    countTime = 60;
                    tvCode.setText("60s后重新获取");
                    handler.postDelayed(runnable, 1000);
                }

                @Override
                public void onFailure(int code, String msg, String info) {
                    AlertUtil.singleToast(msg);
                }

            });
        });

        // Assigned here, before any click can fire, so onSuccess always posts a non-null runnable.
        // Trace: onSuccess shows 60 and posts the first tick. Each tick with countTime above 1
        // decrements and reposts, so labels 59 down to 1 follow one second apart. The tick that
        // finds countTime at 1 restores the idle label and colour about 60 seconds after success.
        runnable = () -> {
            if (countTime > 1) {
                countTime--;
                tvCode.setText(countTime +"s后重新获取");
                handler.postDelayed(runnable, 1000);
            } else {
                tvCode.setText("发送验证码");
                tvCode.setEnabled(true);
                tvCode.setTextColor(getResources().getColor(R.color.F25A38));
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending tick, since a queued runnable would otherwise still touch the
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
