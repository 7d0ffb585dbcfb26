package org.melneren.hmall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.util.GsonUtil;

/** My account (J23, J26, J27, J28, J30): the screens opened with a kept login, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = new ApiServer().start();
        Field agent = HMAgent.class.getDeclaredField("instance");
        agent.setAccessible(true);
        agent.set(null, null);
        MyApplication.setLoginUser("token-1", GsonUtil.gson().fromJson("{\"id\":\"1\",\"nickname\":\"Mia\"}", LoginUser.class));
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ApiServer.settle(() -> false);
        return activity;
    }

    /** J23: the nickname field starts with the kept one; the new one goes to user/nickname and back. */
    @Test
    public void changeNicknameSendsTheNewName() throws Exception {
        ChangeNicknameActivity screen = open(ChangeNicknameActivity.class, null);
        EditText et = screen.findViewById(R.id.etNickname);
        assertEquals("Mia", et.getText().toString());
        et.setText("Lena");
        screen.findViewById(R.id.tvOk).performClick();
        await(screen::isFinishing);
        RecordedRequest sent = api.take("user/nickname");
        assertEquals("PUT", sent.getMethod());
        assertTrue(sent.getBody().readUtf8().contains("\"Lena\""));
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), screen.isFinishing());
        assertEquals("Lena", shadowOf(screen).getResultIntent().getStringExtra("nickname"));
    }

    /** A refused nickname stays on the screen with the server's reason under the field. */
    @Test
    public void aRefusedNicknameShowsTheReason() throws Exception {
        api.answer("user/nickname", "{\"code\":1,\"msg\":\"Nickname taken\",\"data\":null}");
        ChangeNicknameActivity screen = open(ChangeNicknameActivity.class, null);
        ((EditText) screen.findViewById(R.id.etNickname)).setText("Lena");
        screen.findViewById(R.id.tvOk).performClick();
        TextView prompt = screen.findViewById(R.id.tvPrompt);
        await(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals("Nickname taken", prompt.getText().toString());
        assertFalse(screen.isFinishing());
    }

    /** J26: log out asks first, then sends user/logout and the kept login is gone. */
    @Test
    public void logOutDropsTheLogin() throws Exception {
        SettingActivity screen = open(SettingActivity.class, null);
        screen.findViewById(R.id.tvExit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvRight).performClick();
        await(screen::isFinishing);
        assertEquals("DELETE", api.take("user/logout").getMethod());
        assertNull(HMAgent.get().getLoginUser());
        assertNull(MyApplication.getLoginUser());
    }

    /** J27: the usable tab lists the user's coupons with what they take off. */
    @Test
    public void myCouponsListsTheUsableCoupons() throws Exception {
        api.data("user/coupon/coupon", "{\"list\":[{\"id\":\"7\",\"title\":\"New user\",\"price\":\"20.00\",\"use_limit\":\"100\"}]}");
        MyCouponActivity screen = open(MyCouponActivity.class, null);
        await(() -> texts(screen).contains("满100减20"));
        assertTrue(texts(screen), texts(screen).contains("满100减20"));
        assertTrue(api.take("user/coupon/coupon").getPath().contains("status=0"));
    }

    /** J28: the invite screen shows the server's invitation text. */
    @Test
    public void inviteShowsTheInvitation() throws Exception {
        api.data("user/invite", "{\"introduction\":\"Invite 3 friends, get a coupon\",\"title\":\"Join\",\"desc\":\"\",\"url\":\"http://x/i\",\"cover\":\"\"}");
        InviteFriend2Activity screen = open(InviteFriend2Activity.class, null);
        await(() -> texts(screen).contains("Invite 3 friends"));
        assertTrue(texts(screen), texts(screen).contains("Invite 3 friends, get a coupon"));
    }

    /** J30: customer service lists my conversations, a closed one marked as ended. */
    @Test
    public void customerServiceListsMyConversations() throws Exception {
        api.data("message/messageList", "{\"list\":[{\"id\":5,\"content\":\"Refund question\",\"create_time\":\"2026-12-01\",\"status\":3}]}");
        api.data("message/question", "{\"list\":[{\"title\":\"How do I pay?\",\"jump_url\":\"http://x/q\"}]}");
        CustomerServiceActivity screen = open(CustomerServiceActivity.class, null);
        await(() -> texts(screen).contains("已结束"));
        assertTrue(texts(screen), texts(screen).contains("已结束"));
    }

    /** J30: a typed message is posted to the open conversation and appears in the talk. */
    @Test
    public void customerServiceTalkSendsAMessage() throws Exception {
        Intent intent = new Intent().putExtra("tid", 5).putExtra("mid", 9);
        intent.setClassName("org.melneren.hmall", CustomerServiceTalkActivity.class.getName());
        api.data("message/messageDetailList", "{\"list\":[]}");
        CustomerServiceTalkActivity screen = open(CustomerServiceTalkActivity.class, intent);
        ((EditText) screen.findViewById(R.id.editText)).setText("Where is my order?");
        screen.findViewById(R.id.tvSend).performClick();
        await(() -> texts(screen).contains("Where is my order?"));
        RecordedRequest sent = api.take("message/replyMessageDetail");
        assertEquals("POST", sent.getMethod());
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("Where is my order?") && body.contains("5"));
        assertTrue(texts(screen), texts(screen).contains("Where is my order?"));
    }

    /** Waits up to 30 s: the first call on a fresh client can take a while to reach the server. */
    static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the clock moves too: pull-to-refresh starts on an animation frame
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static String texts(Activity activity) {
        StringBuilder b = new StringBuilder();
        collect(activity.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        if (view instanceof TextView) b.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), b);
        }
    }
}
