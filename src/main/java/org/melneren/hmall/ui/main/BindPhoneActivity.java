/*
 * Completes a WeChat sign-in by tying it to a phone number. The WeChat ids and optional
 * coordinates come from the launching intent, and a captcha is sent to the entered number. The
 * captcha response decides the next step by showing or hiding the password row. The confirm
 * handler binds the number when that row is hidden and registers a new account when it is visible.
 * Both requests finish the same way: they store the login, post events and close the screen. A
 * shared counter and a handler-driven runnable keep the captcha button locked for 60 seconds after
 * each send.
 */
package org.melneren.hmall.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.LoginEvent;
import org.melneren.hmall.entity.LoginInfo;
import org.melneren.hmall.entity.PhoneExist;
import org.melneren.hmall.entity.WxData;
import org.melneren.hmall.entity.WxEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    private EditText etCode;
    private EditText etPhone;
    TextView tvCode;

    /**
     * Must run before any listener is set in initView, since every listener there dereferences
     * these fields.
     */
    private void assignViews() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        divider4 = findViewById(R.id.divider4);
        ivVisuality = (ImageView) findViewById(R.id.ivVisuality);
        tvOk = (TextView) findViewById(R.id.tvOk);
    }


    private ImageView ivClose;
    EditText etPassword;
    View divider4;
    ImageView ivVisuality;

    //密码是否显示明文
    private boolean passwordShown = false;
    TextView tvOk;
    /**
     * Parcelable read from the "wxData" extra; its openid and unionid go into both the bind and
     * the registration request.
     */
    private WxData wxData;
    /**
     * Read from intent extras; only the registration request uses them, and only when longitude is
     * non-null.
     */
    private String longitude, latitude;
    @Override
    protected void initView() {
        assignViews();
        ivClose.setOnClickListener(view -> finish());
        wxData = getIntent().getParcelableExtra("wxData");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        ivVisuality.setOnClickListener(view -> {
            // Each tap flips the flag, and the icon and transformation method follow its new
            // value.
            passwordShown = !passwordShown;
            if (passwordShown) {
                ivVisuality.setImageResource(R.mipmap.zhengyan);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivVisuality.setImageResource(R.mipmap.biyan);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // of the text.
            etPassword.setSelection(etPassword.getText().length());
        });
        tvOk.setOnClickListener(view -> {
            String phone = etPhone.getText().toString();
            if (!Utils.isPhoneNumber(phone)) {
                AlertUtil.singleToast("请输入正确的手机号码");
                return;
            }
            String code = etCode.getText().toString();
            // Only the length is checked: exactly 4 characters, so "123" and "12345" are both
            // rejected.
            if (code.length() != 4) {
                AlertUtil.singleToast("请输入4位验证码");
                return;
            }
            String password = null;
            // A hidden password row means no password is collected and password stays null; that
            // null is what routes the request to binding below.
            if (etPassword.getVisibility() == View.VISIBLE) {
                password = etPassword.getText().toString();
                // Length 0 and lengths 1 to 5 get different messages; 6 or more passes.
                if (password.length() == 0) {
                    AlertUtil.singleToast("请输入密码");
                    return;
                } else if (password.length() < 6) {
                    AlertUtil.singleToast("密码至少6位");
                    return;
                }
            }
            // Bind path: attaches the WeChat ids to the number with a PUT; the captcha goes under
            // the key "code" here but under "captcha" in registration.
            if (password == null) {
                showProgressDialog("提交中...");
                // Kept disabled until anyhow re-enables it, so a second tap cannot send a
                // duplicate request.
                tvOk.setEnabled(false);
                Map<String, Object> map = new HashMap<>();
                map.put("account", phone);
                map.put("code", code);
                map.put("openid", wxData.getOpenid());
                map.put("unionid", wxData.getUnionid());
                map.put("login_platform", 2);
                map.put("platform", 2);
                map.put("client_id", MyApplication.deviceId);
                // 渠道
                String channel = getSharedPreferences("HmallV5", Context.MODE_PRIVATE).getString("channel", null);
                if(channel != null){
                    map.put("web_channel_id", channel);
                }
                HttpUtil.putJson("user/bindingWechat", this, map, new OnResponseListener<LoginInfo>() {
                    @Override
                    public void onSuccess(String msg, LoginInfo data) {
                        // Token and user are stored in both the application and the agent before
                        // LoginEvent is posted.
                        MyApplication.setLoginUser(data.getToken(), data.getUserinfo());
                        HMAgent.get().setUserAndToken(data.getUserinfo(), data.getToken());
                        EventBus.getDefault().post(new LoginEvent());
                        // Starts the main screen only when its isLoad flag is false, so a second
                        // instance is not opened on top of a loaded one.
                        if (!MainActivity.isLoad) {
                            Intent mainIntent = new Intent(BindPhoneActivity.this, MainActivity.class);
                            startActivity(mainIntent);
                        }
                        EventBus.getDefault().post(new WxEvent(1));
                        finish();
                    }

                    @Override
                    public void anyhow() {
                        // Undoes the progress dialog and button lock that were set before the
                        // request.
                        dismissProgressDialog();
                        tvOk.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int code, String msg, String result) {
                        AlertUtil.singleToast(msg);
                    }
                });
            } else {
                // Registration path: creates an account from the password and WeChat ids with a
                // POST.
                showProgressDialog("注册中...");
                tvOk.setEnabled(false);
                Map<String, Object> map = new HashMap<>();
                map.put("account", phone);
                map.put("captcha", code);
                map.put("password", password);
                map.put("client_id", MyApplication.deviceId);
                map.put("device_token", "");
                map.put("openid", wxData.getOpenid());
                map.put("unionid", wxData.getUnionid());
                map.put("login_platform", 2);
                map.put("platform", 2);
                // Both coordinates are added when longitude is present; latitude is not checked on
                // its own.
                if (longitude != null) {
                    map.put("lng", longitude);
                    map.put("lat", latitude);
                }
                // 渠道
                String channel = getSharedPreferences("HmallV5", Context.MODE_PRIVATE).getString("channel", null);
                if(channel != null){
                    map.put("web_channel_id", channel);
                }
                HttpUtil.postJson("user/registered", this, map, new OnResponseListener<LoginInfo>() {
                    @Override
                    public void onSuccess(String msg, LoginInfo data) {
                        // Same completion steps as the bind path: store the session, notify
                        // listeners, open the main screen if needed, close.
                        MyApplication.setLoginUser(data.getToken(), data.getUserinfo());
                        HMAgent.get().setUserAndToken(data.getUserinfo(), data.getToken());
                        EventBus.getDefault().post(new LoginEvent());
                        if (!MainActivity.isLoad) {
                            Intent mainIntent = new Intent(BindPhoneActivity.this, MainActivity.class);
                            startActivity(mainIntent);
                        }
                        EventBus.getDefault().post(new WxEvent(1));
                        finish();
                    }

                    @Override
                    public void anyhow() {
                        dismissProgressDialog();
                        tvOk.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int code, String msg, String result) {
                        AlertUtil.singleToast(msg);
                    }
                });
            }
        });
        tvCode.setOnClickListener(view -> {
            String phone = etPhone.getText().toString();
            if (!Utils.isPhoneNumber(phone)) {
                AlertUtil.singleToast("请输入正确的手机号码");
                return;
            }
            // Locks and greys the button before the request, so repeated taps cannot send several
            // captchas.
            tvCode.setEnabled(false);
            tvCode.setTextColor(Color.parseColor("#999999"));
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("exist", 2);
            HttpUtil.postJson("user/sendCaptcha", this, map, new OnResponseListener<PhoneExist>() {
                @Override
                public void onSuccess(String msg, PhoneExist data) {
                    AlertUtil.singleToast(msg);
                    // Starts the countdown: 60 is shown now, and the runnable takes over after one
                    // second.
                    countTime = 60;
                    tvCode.setText("60s后重新获取");
                    handler.postDelayed(runnable, 1000);
                    // The exist value in the response picks the confirm path. A value of 1 hides
                    // the password row, its divider and the eye icon (bind). Any other value shows
                    // them (register).
                    if (data.getExist() == 1) {
                        etPassword.setVisibility(View.GONE);
                        divider4.setVisibility(View.GONE);
                        ivVisuality.setVisibility(View.GONE);
                    } else {
                        etPassword.setVisibility(View.VISIBLE);
                        divider4.setVisibility(View.VISIBLE);
                        ivVisuality.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void anyhow() {
                    // Re-enables the button only while its label is still the idle text; once a
                    // countdown label is showing, the button stays disabled until the runnable
                    // finishes.
                    if (tvCode.getText().toString().equals("发送验证码")) {
                        tvCode.setEnabled(true);
                        tvCode.setTextColor(getResources().getColor(R.color.F25A38));
                    }
                }

                @Override
                public void onFailure(int code, String msg, String result) {
                    AlertUtil.singleToast(msg);
                }
            });
        });
    }


    /**
     * Created on the thread that constructs the activity; it steps the countdown once a second.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Seconds left; set back to 60 on each successful send.
     */
    int countTime = 60;

    {
        // Built in an instance initializer so the lambda can repost itself through the field.
        // Trace from 60: the ticks show 59 down to 1 over 59 seconds. On the next tick countTime
        // is 1, so the label resets and the button is re-enabled about 60 seconds after the send.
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
    }
}
