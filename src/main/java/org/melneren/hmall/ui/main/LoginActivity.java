/*
 * Hosts both the sign-in and sign-up forms on one screen, sliding two panels sideways so that one
 * is in view at a time. initView wires every control. The login panel switches between password
 * and SMS-code modes, and the current mode is read back from the text of tvLoginType. Both panels
 * check input locally before posting to the server through HttpUtil, and each send-code button
 * runs its own one-second countdown on the shared handler. A one-shot location fix, taken only if
 * permission is granted, adds lng/lat to later requests, and WeChat sign-in results arrive through
 * EventBus as WxEvent. Each successful sign-in stores the token, posts LoginEvent, runs
 * checkJumpPage and closes the screen.
 */
package org.melneren.hmall.ui.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.LoginEvent;
import org.melneren.hmall.entity.LoginInfo;
import org.melneren.hmall.entity.WxData;
import org.melneren.hmall.entity.WxEvent;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is registered as an EventBus subscriber in initView and unregistered in onDestroy,
 * so onWxEvent can only fire while the screen exists.
 */
public class LoginActivity extends BaseActivity {

    private ImageView ivClose;
    private TextView tvType;
    private ConstraintLayout clLogin;
    private TextView tvLoginType;
    private TextView tvChange;
    private EditText etPhone1;
    private EditText etPassword1;
    private ImageView ivVisuality1;
    TextView tvLogin1;
    private TextView tvRegister1;
    private ImageView ivWeChat1;
    private TextView tvForget;
    private ConstraintLayout clRegister;
    private ConstraintLayout clMain;
    private EditText etPhone2;
    private EditText etCode1;
    private EditText etCode2;
    TextView tvCode1;
    TextView tvCode2;
    private EditText etPassword2;
    private ImageView ivVisuality2;
    TextView tvRegister2;
    private TextView tvLogin2;
    private TextView tvProtocol;
    private TextView text1;
    private TextView tvYsxy;
    private CheckBox checkBox;

    /**
     * Pixel distance each panel is shifted off-screen in changeType. It is read in initView before
     * the first changeType call, so the initial placement uses the real width.
     */
    private int screenWidth;
    /**
     * Track whether each password field currently shows plain text. They are flipped on every tap
     * of the matching eye icon.
     */
    private boolean password1Shown = false;
    private boolean password2Shown = false;

    /**
     * Created with the activity, so the countdown runnables it runs can update views directly.
     * onDestroy drops every pending callback on it.
     */
    final Handler handler = new Handler();
    /**
     * Seconds left on each send-code countdown. Each is reset to 60 when a code is sent
     * successfully and counted down by runnable2 or runnable1.
     */
    int countTime2 = 60;
    int countTime1 = 60;
    /**
     * Assigned near the end of initView, after the click listeners that post them are set. Those
     * listeners only run on user taps, which come after initView returns.
     */
    Runnable runnable1;
    Runnable runnable2;
    /**
     * Kept in fields so that each watcher can detach and re-attach itself while it trims its own
     * field.
     */
    private TextWatcher textWatcher1;
    private TextWatcher textWatcher2;
    private LocationClient locationClient;
    private MyLocationListener locationListener;
    /**
     * Stay null until the first location fix arrives. Requests add lng/lat only when a fix exists,
     * and both fields are always set together.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Where to go after a successful sign-in, taken from the intent extras. jumpType falls back to
     * 0 when the extra is missing.
     */
    private int jumpType;
    private String jumpUrl;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpType = intent.getIntExtra("jumpType", 0);
        jumpUrl = intent.getStringExtra("jumpUrl");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    /**
     * Binds every view field. initView calls this first, because all later setup dereferences
     * these fields.
     */
    private void assignViews() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvType = (TextView) findViewById(R.id.tvType);
        clLogin = (ConstraintLayout) findViewById(R.id.clLogin);
        tvLoginType = (TextView) findViewById(R.id.tvLoginType);
        tvChange = (TextView) findViewById(R.id.tvChange);
        etPhone1 = (EditText) findViewById(R.id.etPhone1);
        etPassword1 = (EditText) findViewById(R.id.etPassword1);
        ivVisuality1 = (ImageView) findViewById(R.id.ivVisuality1);
        tvLogin1 = (TextView) findViewById(R.id.tvLogin1);
        tvRegister1 = (TextView) findViewById(R.id.tvRegister1);
        ivWeChat1 = (ImageView) findViewById(R.id.ivWeChat1);
        tvForget = (TextView) findViewById(R.id.tvForget);
        clRegister = (ConstraintLayout) findViewById(R.id.clRegister);
        clMain = (ConstraintLayout) findViewById(R.id.clMain);
        etPhone2 = (EditText) findViewById(R.id.etPhone2);
        etCode1 = (EditText) findViewById(R.id.etCode1);
        etCode2 = (EditText) findViewById(R.id.etCode2);
        tvCode1 = (TextView) findViewById(R.id.tvCode1);
        tvCode2 = (TextView) findViewById(R.id.tvCode2);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);
        ivVisuality2 = (ImageView) findViewById(R.id.ivVisuality2);
        tvRegister2 = (TextView) findViewById(R.id.tvRegister2);
        tvLogin2 = (TextView) findViewById(R.id.tvLogin2);
        tvProtocol = (TextView) findViewById(R.id.tvProtocol);
        text1 = (TextView) findViewById(R.id.text1);
        tvYsxy = (TextView) findViewById(R.id.tvYsxy);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
    }

    @Override
    protected void initView() {
        assignViews();
        ivClose.setOnClickListener(v -> finish());

        // Read here as well as in onNewIntent, because onNewIntent is not called for the intent
        // that first creates the activity.
        jumpType = getIntent().getIntExtra("jumpType", 0);
        jumpUrl = getIntent().getStringExtra("jumpUrl");

        // The colored, clickable range starts at index 11, which is the length of the leading
        // sentence. Only the bracketed agreement title is styled and tappable.
        SpannableString spannableString = new SpannableString("勾选表示您已阅读并同意" + "《示例商城注册协议》");
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#F25A38")), 11, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("link", "https://api.store.example/api/web/index/id/6");
                startActivity(intent);
            }

            // Drops the default underline that a ClickableSpan draws, leaving only the color span
            // visible.
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setUnderlineText(false);
            }
        }, 11, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod. The fully
        // transparent highlight color hides the tap highlight on the span.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(spannableString);
        tvProtocol.setHighlightColor(Color.parseColor("#00000000"));

        // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG is passed again together with
        // UNDERLINE_TEXT_FLAG.
        tvYsxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvYsxy.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link", "https://api.store.example/api/web/index/id/18");
            startActivity(intent);
        });

        EventBus.getDefault().register(this);
        screenWidth = Utils.getScreenWidth(this);
        // The isLogin extra picks the starting panel and defaults to the login panel. The
        // page-view event reported matches that panel, and changeType runs without animation so
        // the panels are placed directly.
        boolean isLogin = getIntent().getBooleanExtra("isLogin", true);
        if (isLogin) {
            AnalysisTask.create("密码登录页", 1).report();
        } else {
            AnalysisTask.create("注册页", 1).report();
        }
        changeType(isLogin, false);

        // The analytics event is tagged with the login mode currently shown, which comes from the
        // tvLoginType label. The register page view is reported in both branches.
        tvRegister1.setOnClickListener(v -> {
            changeType(false, true);
            if (tvLoginType.getText().toString().equals("密码登录")) {
                AnalysisTask.create("密码登录页", 2).addEventName("注册").report();
                AnalysisTask.create("注册页", 1).report();
            } else {
                AnalysisTask.create("验证码登录页", 2).addEventName("注册").report();
                AnalysisTask.create("注册页", 1).report();
            }
        });
        tvLogin2.setOnClickListener(v -> {
            changeType(true, true);
            AnalysisTask.create("注册页", 2).addEventName("登录").report();
        });

        tvForget.setOnClickListener(v -> {
            startActivity(new Intent(this, RetrievePasswordActivity.class));
        });

        // Shows or hides the password text and swaps the eye icon. setSelection then puts the
        // cursor after the last character, so typing continues at the end after the swap.
        ivVisuality1.setOnClickListener(v -> {
            password1Shown = !password1Shown;
            if (password1Shown) {
                ivVisuality1.setImageResource(R.mipmap.zhengyan);
                etPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivVisuality1.setImageResource(R.mipmap.biyan);
                etPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etPassword1.setSelection(etPassword1.getText().length());
        });
        ivVisuality2.setOnClickListener(v -> {
            password2Shown = !password2Shown;
            if (password2Shown) {
                ivVisuality2.setImageResource(R.mipmap.zhengyan);
                etPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivVisuality2.setImageResource(R.mipmap.biyan);
                etPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etPassword2.setSelection(etPassword2.getText().length());
        });

        // The label text is the only record of the login mode; tvLogin1 reads the same label to
        // pick the endpoint. INVISIBLE rather than GONE keeps the hidden fields' space, so the
        // layout does not move when modes change.
        tvChange.setOnClickListener(v -> {
            Utils.hideKeyBoard(this);
            if (tvLoginType.getText().toString().equals("密码登录")) {
                tvLoginType.setText("验证码登录");
                tvChange.setText("密码登录");
                etPassword1.setVisibility(View.INVISIBLE);
                ivVisuality1.setVisibility(View.INVISIBLE);
                etCode1.setVisibility(View.VISIBLE);
                tvCode1.setVisibility(View.VISIBLE);
                AnalysisTask.create("验证码登录页", 1).report();
                AnalysisTask.create("密码登录页", 2).addEventName("验证码登录").report();
            } else {
                tvLoginType.setText("密码登录");
                tvChange.setText("验证码登录");
                etPassword1.setVisibility(View.VISIBLE);
                ivVisuality1.setVisibility(View.VISIBLE);
                etCode1.setVisibility(View.INVISIBLE);
                tvCode1.setVisibility(View.INVISIBLE);
                AnalysisTask.create("密码登录页", 1).report();
                AnalysisTask.create("验证码登录页", 2).addEventName("密码登录").report();
            }
        });

        // Checks run in order: agreement ticked, a valid phone number, exactly 4 code characters,
        // a non-empty password, then at least 6 password characters. The first failure shows a
        // toast and stops before any network call.
        tvRegister2.setOnClickListener(v -> {
            if (!checkBox.isChecked()) {
                AlertUtil.singleToast("请勾选同意注册协议");
                return;
            }
            String phone = etPhone2.getText().toString();
            if (!Utils.isPhoneNumber(phone)) {
                AlertUtil.singleToast("请输入正确的手机号码");
                return;
            }
            String code = etCode2.getText().toString();
            if (code.length() != 4) {
                AlertUtil.singleToast("请输入4位验证码");
                return;
            }

            String password = etPassword2.getText().toString();
            if (password.length() == 0) {
                AlertUtil.singleToast("请输入密码");
                return;
            }
            if (password.length() < 6) {
                AlertUtil.singleToast("密码至少6位");
                return;
            }
            // 添加分析埋点
            AnalysisTask.create("注册页", 2).addEventName("注册").addEventValue(phone).report();

            // The button stays disabled while the request is in flight, so repeated taps cannot
            // send duplicates. anyhow re-enables it and closes the dialog.
            showProgressDialog("注册中...");
            tvRegister2.setEnabled(false);

            Map map = new HashMap();
            map.put("account", phone);
            map.put("captcha", code);
            map.put("password", password);
            map.put("client_id", MyApplication.deviceId);
            map.put("device_token", "");
            map.put("login_platform", 2);
            map.put("platform", 2);

            // The stored channel is sent as web_channel_id only when one was saved under "channel"
            // in the HmallV5 preferences.
            String channel = getSharedPreferences("HmallV5", Context.MODE_PRIVATE)
                    .getString("channel", null);
            if (channel != null) {
                map.put("web_channel_id", channel);
            }

            // Coordinates are sent as strings, and only after MyLocationListener has stored a fix.
            // latitude is non-null whenever longitude is.
            if (longitude != null) {
                map.put("lng", "" + longitude);
                map.put("lat", "" + latitude);
            }

            // On success the jump target is handled first, then the token and user are stored in
            // MyApplication and HMAgent. LoginEvent is posted, MainActivity is started only when
            // MainActivity.isLoad is false, and this screen is finished in either case. onFailure
            // only shows the server message.
            HttpUtil.postJson("user/registered", this, map, new OnResponseListener<LoginInfo>() {
                @Override
                public void onSuccess(String msg, LoginInfo data) {
                    checkJumpPage();
                    MyApplication.setLoginUser(data.getToken(), data.getUserinfo());
                    HMAgent.get().setUserAndToken(data.getUserinfo(), data.getToken());
                    EventBus.getDefault().post(new LoginEvent());
                    if (!MainActivity.isLoad) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    finish();
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvRegister2.setEnabled(true);
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    AlertUtil.singleToast(msg);
                }
            });
        });

        // Sends a registration code for the phone in etPhone2. The button is grayed and disabled
        // at once. onSuccess starts the countdown, and anyhow re-enables it only while its text is
        // still the idle label, so once onSuccess has set the countdown text the button stays
        // locked until runnable2 finishes.
        tvCode2.setOnClickListener(v -> {
            String phone = etPhone2.getText().toString();
            if (!Utils.isPhoneNumber(phone)) {
                AlertUtil.singleToast("请输入正确的手机号码");
                return;
            }

            // 添加分析埋点
            AnalysisTask.create("注册页", 2).addEventName("获取验证码").addEventValue(phone).report();

            tvCode2.setEnabled(false);
            tvCode2.setTextColor(Color.parseColor("#999999"));

            Map map = new HashMap();
            map.put("mobile", phone);

            HttpUtil.postJson("user/sendCaptcha", this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object data) {
                    AlertUtil.singleToast(msg);
                    countTime2 = 60;
                    tvCode2.setText("60s后重新获取");
                    handler.postDelayed(runnable2, 1000);
                }

                @Override
                public void anyhow() {
                    if (tvCode2.getText().toString().equals("发送验证码")) {
                        tvCode2.setEnabled(true);
                        tvCode2.setTextColor(getResources().getColor(R.color.F25A38));
                    }
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    AlertUtil.singleToast(msg);
                }
            });
        });

        // Same flow as the registration code button, driven by etPhone1, tvCode1, countTime1 and
        // runnable1, so the two countdowns run independently.
        tvCode1.setOnClickListener(v -> {
            String phone = etPhone1.getText().toString();
            if (!Utils.isPhoneNumber(phone)) {
                AlertUtil.singleToast("请输入正确的手机号码");
                return;
            }

            // 添加分析埋点
            AnalysisTask.create("验证码登录页", 2).addEventName("获取验证码").addEventValue(phone).report();

            tvCode1.setEnabled(false);
            tvCode1.setTextColor(Color.parseColor("#999999"));

            Map map = new HashMap();
            map.put("mobile", phone);

            HttpUtil.postJson("user/sendCaptcha", this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object data) {
                    AlertUtil.singleToast(msg);
                    countTime1 = 60;
                    tvCode1.setText("60s后重新获取");
                    handler.postDelayed(runnable1, 1000);
                }

                @Override
                public void anyhow() {
                    if (tvCode1.getText().toString().equals("发送验证码")) {
                        tvCode1.setEnabled(true);
                        tvCode1.setTextColor(getResources().getColor(R.color.F25A38));
                    }
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    AlertUtil.singleToast(msg);
                }
            });
        });

        // Validates the phone, then picks the credential by the current mode. Password mode needs
        // at least 6 characters and sends them as "password" to user/login. Code mode needs
        // exactly 4 characters and sends them as "captcha" to user/loginCaptcha. Unlike
        // registration, no web_channel_id is added.
        tvLogin1.setOnClickListener(v -> {
            String phone = etPhone1.getText().toString();
            if (!Utils.isPhoneNumber(phone)) {
                AlertUtil.singleToast("请输入正确的手机号码");
                return;
            }
            String url;
            String key;
            String code;

            if (tvLoginType.getText().toString().equals("密码登录")) {
                code = etPassword1.getText().toString();
                if (code.length() == 0) {
                    AlertUtil.singleToast("请输入密码");
                    return;
                }
                if (code.length() < 6) {
                    AlertUtil.singleToast("密码至少6位");
                    return;
                }
                // 添加分析埋点
                AnalysisTask.create("密码登录页", 2).addEventName("登录").addEventValue(phone).report();
                key = "password";
                url = "user/login";
            } else {
                code = etCode1.getText().toString();
                if (code.length() != 4) {
                    AlertUtil.singleToast("请输入4位验证码");
                    return;
                }
                // 添加分析埋点
                AnalysisTask.create("验证码登录页", 2).addEventName("登录").addEventValue(phone).report();
                key = "captcha";
                url = "user/loginCaptcha";
            }
            // Disabled until anyhow runs, so a second tap cannot start a parallel login request.
            showProgressDialog("登录中...");
            tvLogin1.setEnabled(false);

            Map map = new HashMap();
            map.put(key, code);
            map.put("account", phone);
            map.put("client_id", MyApplication.deviceId);
            map.put("device_token", "");
            map.put("login_platform", 2);
            map.put("platform", 2);
            if (longitude != null) {
                map.put("lng", "" + longitude);
                map.put("lat", "" + latitude);
            }

            // The success handling matches registration and the WeChat path: jump handling, token
            // storage, LoginEvent, MainActivity only when MainActivity.isLoad is false, then
            // finish.
            HttpUtil.postJson(url, this, map, new OnResponseListener<LoginInfo>() {
                @Override
                public void onSuccess(String msg, LoginInfo data) {
                    checkJumpPage();
                    MyApplication.setLoginUser(data.getToken(), data.getUserinfo());
                    HMAgent.get().setUserAndToken(data.getUserinfo(), data.getToken());
                    EventBus.getDefault().post(new LoginEvent());
                    if (!MainActivity.isLoad) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    finish();
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvLogin1.setEnabled(true);
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    AlertUtil.singleToast(msg);
                }
            });
        });

        // One tick per second after a successful send. Starting from 60, the first tick shows 59;
        // when the tick sees 2 it shows 1 and reposts. The next tick sees 1, so it restores the
        // idle label, enables the button and posts nothing more, about 60 seconds in total.
        runnable2 = () -> {
            if (countTime2 > 1) {
                countTime2--;
                tvCode2.setText(countTime2 + "s后重新获取");
                handler.postDelayed(runnable2, 1000);
            } else {
                tvCode2.setText("发送验证码");
                tvCode2.setEnabled(true);
                tvCode2.setTextColor(getResources().getColor(R.color.F25A38));
            }
        };

        // Countdown for the login panel's code button. It uses the same rules as runnable2 but its
        // own counter, so both can run at once.
        runnable1 = () -> {
            if (countTime1 > 1) {
                countTime1--;
                tvCode1.setText(countTime1 + "s后重新获取");
                handler.postDelayed(runnable1, 1000);
            } else {
                tvCode1.setText("发送验证码");
                tvCode1.setEnabled(true);
                tvCode1.setTextColor(getResources().getColor(R.color.F25A38));
            }
        };

        // Only sends the WeChat authorization request with the userinfo scope. This screen acts on
        // sign-in results in onWxEvent.
        ivWeChat1.setOnClickListener(v -> {
            //添加分析埋点
            AnalysisTask.create("第三方登录", 2).addEventName("微信登录").report();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "hei_mao_wx_login";
            MyApplication.mWechatApi.sendReq(req);
        });

        // 获取定位
        boolean rejectLocation = getSharedPreferences("HmallV5",
                Context.MODE_PRIVATE).getBoolean("rejectLocation", false);
        // Location is requested only if the user has not denied it before. A denial is saved as
        // rejectLocation, so later visits skip the permission prompt.
        if (!rejectLocation) {
            XXPermissions.with(this).permission(Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean all) {
                    // Built with the application context and started once. MyLocationListener
                    // stops it and releases it after the first non-null fix.
                    locationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
                    locationListener = new MyLocationListener();
                    locationClient.setLocOption(Utils.bdLocationOption());
                    locationClient.registerLocationListener(locationListener); //注册监听函数
                    locationClient.start();
                }

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean never) {
                    getSharedPreferences("HmallV5", Context.MODE_PRIVATE)
                            .edit().putBoolean("rejectLocation", true).apply();
                }
            });
        }

        // Posted so that it runs after clMain has been measured, because getHeight would be 0
        // before layout. For example, 1920 px at density 3.0 is 640 dp, which is under 700, so
        // text1 loses its top margin on shorter screens.
        clMain.post(() -> {
            float density = getResources().getDisplayMetrics().density;
            int heightDp = (int) (clMain.getHeight() / density);
            LogUtil.d("heightDp " + heightDp);
            if (heightDp < 700) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) text1.getLayoutParams();
                layoutParams.topMargin = 0;
                text1.requestLayout();
            }
        });

        // 手机号最多保留11位
        textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Cuts the phone text to its first 11 characters, for example a pasted 13-digit
            // string. The watcher is removed before setText, because setText would otherwise call
            // afterTextChanged again on itself. The cursor is then put at the end, index 11.
            @Override
            public void afterTextChanged(Editable s) {
                String str = etPhone1.getText().toString();
                if (str.length() == 0) {
                    return;
                }
                if (str.length() > 11) {
                    etPhone1.removeTextChangedListener(textWatcher1);
                    str = str.substring(0, 11);
                    etPhone1.setText(str);
                    etPhone1.setSelection(11);
                    etPhone1.addTextChangedListener(textWatcher1);
                }
            }
        };

        // Same trimming rule applied to the registration phone field, using its own watcher
        // reference for detach and re-attach.
        textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = etPhone2.getText().toString();
                if (str.length() == 0) {
                    return;
                }
                if (str.length() > 11) {
                    etPhone2.removeTextChangedListener(textWatcher2);
                    str = str.substring(0, 11);
                    etPhone2.setText(str);
                    etPhone2.setSelection(11);
                    etPhone2.addTextChangedListener(textWatcher2);
                }
            }
        };

        // Attached last, after both watchers are built, so neither field trims text before its
        // watcher exists.
        etPhone1.addTextChangedListener(textWatcher1);
        etPhone2.addTextChangedListener(textWatcher2);

    }

    /**
     * Runs before finish in every success path. When jumpType is 999 and a URL is present, the URL
     * goes to Utils.scanCodeTakeCoupon with the application context. Every other case, including
     * the defaults of 0 and null, goes to Utils.jumpPage with this activity.
     */
    final void checkJumpPage() {
        // 跳转页面
        if (jumpType == 999 && jumpUrl != null) {
            Utils.scanCodeTakeCoupon(MyApplication.getInstance(), jumpUrl);
        } else {
            Utils.jumpPage(this, jumpType, jumpUrl);
        }
    }

    /**
     * Status 0 carries a value in getInfo that is sent as the code query parameter to
     * user/checkWechat. Status 1 just closes the screen, and any other status is ignored. The
     * result callbacks reuse the same success sequence as the form logins.
     */
    @Subscribe
    public void onWxEvent(WxEvent event) {
        LogUtil.d("onWxEvent");
        if (event.getStatus() == 0) {
            showLoadingDialog();
            HttpUtil.get("user/checkWechat?code=" + event.getInfo()
                            + "&platform=2&login_platform=2&client_id="
                            + MyApplication.deviceId, this,
                    new OnResponseListener<LoginInfo>() {
                        @Override
                        public void onSuccess(String msg, LoginInfo data) {
                            checkJumpPage();
                            MyApplication.setLoginUser(data.getToken(), data.getUserinfo());
                            HMAgent.get().setUserAndToken(data.getUserinfo(), data.getToken());
                            EventBus.getDefault().post(new LoginEvent());
                            if (!MainActivity.isLoad) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            }
                            finish();
                        }

                        @Override
                        public void anyhow() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int code, String msg, String data) {
                            // Failure code 1 carries a JSON body that is parsed into WxData and
                            // passed to BindPhoneActivity with any location fix as strings. A
                            // parse exception is logged and nothing else happens. Every other
                            // failure code only shows the message.
                            if (code == 1) {
                                WxData wxData;
                                try {
                                    wxData = GsonUtil.gson().fromJson(data, WxData.class);
                                } catch (Exception e) {
                                    LogUtil.d(e.getMessage());
                                    return;
                                }
                                if (wxData != null) {
                                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                    intent.putExtra("wxData", wxData);
                                    if (latitude != null) {
                                        intent.putExtra("latitude", "" + latitude);
                                        intent.putExtra("longitude", "" + longitude);
                                    }
                                    startActivity(intent);
                                }
                            } else {
                                toast(msg);
                            }
                        }
                    });
        } else if (event.getStatus() == 1) {
            finish();
        }
    }

    /**
     * Hides the keyboard, then sets the heading texts and panel offsets. Login puts clLogin at 0
     * and clRegister at +screenWidth; register puts clLogin at -screenWidth and clRegister at 0.
     * With animation, both 300 ms animators start together. For example, at width 1080, moving to
     * register slides clLogin from 0 to -1080 while clRegister moves from 1080 to 0.
     */
    private void changeType(boolean isLogin, boolean animation) {
        Utils.hideKeyBoard(this);
        if (isLogin) {
            tvType.setText("欢迎登录");
            text1.setText("WELCOME！");
            if (animation) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(clLogin, "translationX", -screenWidth, 0);
                animator.setDuration(300);
                animator.start();

                ObjectAnimator animator1 = ObjectAnimator.ofFloat(clRegister, "translationX", 0, screenWidth);
                animator1.setDuration(300);
                animator1.start();
            } else {
                clLogin.setTranslationX(0);
                clRegister.setTranslationX(screenWidth);
            }
        } else {
            tvType.setText("欢迎注册");
            text1.setText("REGISTER");
            if (animation) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(clLogin, "translationX", 0, -screenWidth);
                animator.setDuration(300);
                animator.start();

                ObjectAnimator animator1 = ObjectAnimator.ofFloat(clRegister, "translationX", screenWidth, 0);
                animator1.setDuration(300);
                animator1.start();
            } else {
                clLogin.setTranslationX(-screenWidth);
                clRegister.setTranslationX(0);
            }
        }
    }

    /**
     * One-shot listener. A null location is ignored and the client keeps running. The first real
     * fix stores both coordinates, stops and unregisters the client, and nulls both fields, so
     * location is fetched at most once per activity instance.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            latitude = location.getLatitude(); //获取纬度信息
            longitude = location.getLongitude();
            LogUtil.d("经度：" + longitude + ",纬度：" + latitude);

            locationClient.stop(); //停止定位
            locationClient.unRegisterLocationListener(locationListener); //注销监听函数
            locationListener = null;
            locationClient = null;
        }
    }

    /**
     * Clears every pending countdown tick so that no runnable updates views after destruction. It
     * also unregisters from EventBus to match the register call in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns false for this screen, overriding the BaseActivity hook of the same name.
     */
    @Override
    public boolean checkClipBoard() {
        return false;
    }
}
