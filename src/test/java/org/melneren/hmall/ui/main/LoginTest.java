/*
 * Walks the login flows through their screens against a stubbed API server that starts with no
 * kept login. Each test checks the request body the app sends, what it keeps and the screen it
 * opens next. The password test goes from the landing to the login screen to the main screen. The
 * WeChat test feeds an SDK auth response carrying a code and follows the app to the bind-phone
 * screen, and the reset test goes from login to password recovery. Each test gets its own server,
 * stopped after it.
 */
package org.melneren.hmall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.melneren.hmall.ApiServer.settle;
import static org.melneren.hmall.ApiServer.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.WxData;
import org.melneren.hmall.pay.WechatPay;
import org.melneren.hmall.wxapi.WXEntryActivity;

/** Logging in with phone and password, and with WeChat for a new WeChat user. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // No login() call here, so each flow begins logged out.
        api = new ApiServer().start();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /** 登录 on the landing, phone + password, then the main screen. */
    @Test
    public void passwordLoginKeepsTheUserAndOpensTheMainScreen() throws Exception {
        // data takes only the payload; the token in it is what the test later expects the app to
        // keep.
        api.data("user/login", "{\"token\":\"tok-9\",\"userinfo\":{\"id\":\"9\",\"nickname\":\"Lu\"}}");
        // a user who once refused location gets no location notice on the way
        MyApplication.getInstance().getSharedPreferences("HmallV5", Context.MODE_PRIVATE).edit().putBoolean("rejectLocation", true).apply();
        Activity enter = api.open(LoginEnterActivity.class, null);
        enter.findViewById(R.id.tvLogin).performClick();
        // The click only records the intent, so the test opens the next screen itself.
        Intent next = shadowOf(enter).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = (LoginActivity) api.open(next);
        ((EditText) login.findViewById(R.id.etPhone1)).setText("13800138000");
        ((EditText) login.findViewById(R.id.etPassword1)).setText("secret1");
        login.findViewById(R.id.tvLogin1).performClick();

        RecordedRequest sent = api.take("user/login");
        String body = sent.getBody().readUtf8();
        // The message argument prints the whole body when either field is missing.
        assertTrue(body, body.contains("\"account\":\"13800138000\"") && body.contains("\"password\":\"secret1\""));
        // Finishing the login screen marks the end of the login round trip.
        settle(login::isFinishing);
        assertTrue(login.isFinishing());
        // Reading back the token from the stubbed answer shows the login was stored, not only
        // shown.
        assertEquals("tok-9", HMAgent.get().tryToken());
        assertNotNull(started(login, MainActivity.class));
    }

    /** The WeChat icon, WeChat answers its SDK's way with a code; the server knows no such user, so the phone binding opens. */
    @Test
    public void newWechatUserIsSentToBindAPhone() throws Exception {
        // answer takes the whole envelope, so its non-zero code and the openid and unionid in data
        // steer the app to phone binding.
        api.answer("user/checkWechat", "{\"code\":1,\"msg\":\"请绑定手机号\",\"data\":{\"openid\":\"open-1\",\"unionid\":\"union-1\"}}");
        // the privacy consent was given: WeChat is registered as at a consented start
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
        LoginActivity login = api.open(LoginActivity.class, null);
        login.findViewById(R.id.ivWeChat1).performClick();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-code-7";
        // Hands the filled auth response to the app with WXEntryActivity as the receiving screen,
        // as WeChat would after the icon's request.
        WechatPay.deliver(api, login, auth, WXEntryActivity.class);

        // The WeChat code travels in the query of the check request's path.
        assertTrue(api.take("user/checkWechat").getPath().contains("code=wx-code-7"));
        // A one-element array lets the lambda keep the intent it finds, since a lambda may only
        // capture effectively final locals.
        Intent[] bind = new Intent[1];
        settle(() -> (bind[0] = started(login, BindPhoneActivity.class)) != null);
        assertNotNull(bind[0]);
        // The openid from the server's answer must reach the bind screen inside this parcelable
        // extra.
        WxData wxData = bind[0].getParcelableExtra("wxData");
        assertNotNull(wxData);
        assertEquals("open-1", wxData.getOpenid());
    }

    /** 忘记密码 on the login screen, a new password with the SMS code, and the server's word. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        api.answer("user/resetPassword", "{\"code\":0,\"msg\":\"密码已重置\",\"data\":null}");
        LoginActivity login = api.open(LoginActivity.class, null);
        login.findViewById(R.id.tvForget).performClick();
        // started returns the intent the tap launched; opening it gives the recovery screen.
        Activity reset = api.open(started(login, RetrievePasswordActivity.class));
        ((EditText) reset.findViewById(R.id.etPhone)).setText("13800138000");
        ((EditText) reset.findViewById(R.id.etCode)).setText("1234");
        ((EditText) reset.findViewById(R.id.etPassword)).setText("newpass1");
        reset.findViewById(R.id.tvOk).performClick();

        String body = api.take("user/resetPassword").getBody().readUtf8();
        // Only the code and the new password are checked, under their request keys; the phone
        // number is not.
        assertTrue(body, body.contains("\"captcha\":\"1234\"") && body.contains("\"password\":\"newpass1\""));
        settle(reset::isFinishing);
        // The toast must show the message from the server's answer word for word.
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
    }
}
