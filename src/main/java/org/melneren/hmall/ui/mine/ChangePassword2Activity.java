/*
 * Resets the logged-in user's password with a four-character captcha sent to their account. The
 * code button posts "user/sendCaptcha". On success it starts a 60-second countdown, driven by a
 * Runnable that reposts itself on the activity's Handler once a second. OK checks the captcha and
 * password lengths locally before posting account, captcha and password to "user/resetPassword".
 * onDestroy clears the Handler, so no countdown tick touches the views after the screen is gone.
 */
package org.melneren.hmall.ui.mine;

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
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ChangePassword2Activity extends BaseActivity {

    private TextView tvPhone;
    private EditText etCode;
    TextView tvCode;
    private EditText etPassword;
    private ImageView ivVisuality;
    TextView tvOk;

    /**
     * Created with the activity and posts to the thread that created it, which is where the
     * countdown Runnable runs; it is cleared in onDestroy.
     */
    Handler handler = new Handler();
    /**
     * Seconds left in the resend countdown; reset to 60 on each successful send.
     */
    int countTime = 60;
    private boolean passwordShown = false;
    Runnable runnable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password2;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        tvPhone = findViewById(R.id.tvPhone);
        etCode = findViewById(R.id.etCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
        etPassword = findViewById(R.id.etPassword);
        ivVisuality = findViewById(R.id.ivVisuality);
        tvOk = (TextView) findViewById(R.id.tvOk);
    }

    @Override
    protected void initView() {
        initTop("修改密码");
        assignViews();
        String account = HMAgent.get().getLoginUser().getAccount();
        tvPhone.setText(account);
        ivVisuality.setOnClickListener(v -> {
            passwordShown = !passwordShown;
            if (passwordShown) {
                ivVisuality.setImageResource(R.mipmap.zhengyan);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivVisuality.setImageResource(R.mipmap.biyan);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text, since changing the transformation
            // method moves it.
            etPassword.setSelection(etPassword.getText().length());
        });

        // Each tick lowers the count and reposts itself. Starting from 60, the ticks show 59s, 58s
        // and so on. The tick that finds countTime at 2 shows 1s, and the next one restores the
        // send label and colour, about 60 seconds after the send succeeded.
        runnable = () -> {
            if (countTime > 1) {
                countTime--;
                tvCode.setText(countTime + "s后重新获取");
                handler.postDelayed(runnable, 1000);
            } else {
                tvCode.setText("发送验证码");
                tvCode.setEnabled(true);
                tvCode.setTextColor(getResources().getColor(R.color.F25A38));
            }
        };
        tvCode.setOnClickListener(view -> {
            // The button is disabled before the response arrives, so repeated taps cannot send
            // several captcha requests.
            tvCode.setEnabled(false);
            tvCode.setTextColor(Color.parseColor("#999999"));
            Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("mobile", account);
            HttpUtil.postJson("user/sendCaptcha", this, jsonMap, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String resultMsg, Object data) {
                    AlertUtil.singleToast(resultMsg);
                    countTime = 60;
                    tvCode.setText("60s后重新获取");
                    // The first decrement comes one second after the "60s" label is set, so the
                    // label starts at 60.
                    handler.postDelayed(runnable, 1000);

                }

                @Override
                public void anyhow() {
                    // Re-enables only if the label is still the idle text. When onSuccess has
                    // already switched it to the countdown, the button stays disabled until the
                    // Runnable ends.
                    if (tvCode.getText().toString().equals("发送验证码")) {
                        tvCode.setEnabled(true);
                        tvCode.setTextColor(getResources().getColor(R.color.F25A38));
                    }
                }

                @Override
                public void onFailure(int errorType, String msg, String extra) {
                    toast(msg);
                }
            });
        });

        tvOk.setOnClickListener(view -> {
            String code = etCode.getText().toString();
            // Only the length is checked, so "123" is rejected while any four characters pass,
            // digits or not.
            if (code.length() != 4) {
                AlertUtil.singleToast("请输入4位验证码");
                return;
            }
            String password = etPassword.getText().toString();
            // The empty check comes before the six-character minimum, so an empty field gets its
            // own message.
            if (password.length() == 0) {
                AlertUtil.singleToast("请输入密码");
                return;
            }
            if (password.length() < 6) {
                AlertUtil.singleToast("密码至少6位");
                return;
            }
            showProgressDialog("提交中...");
            // Disabled while the reset request is pending; anyhow re-enables it and closes the
            // dialog.
            tvOk.setEnabled(false);
            Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("account", account);
            jsonMap.put("captcha", code);
            jsonMap.put("password", password);
            HttpUtil.postJson("user/resetPassword", this, jsonMap, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String resultMsg, Object data) {
                    toast(resultMsg);
                    finish();
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvOk.setEnabled(true);
                }

                @Override
                public void onFailure(int errorType, String msg, String extra) {
                    toast(msg);
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown Runnable, which would otherwise keep reposting itself and
        // updating tvCode after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
