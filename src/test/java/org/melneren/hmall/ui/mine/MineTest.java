package org.melneren.hmall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.melneren.hmall.ApiServer.settle;
import static org.melneren.hmall.ApiServer.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;

/** My account: the screens opened with a kept login, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /** The nickname field starts with the kept one; the new one goes to user/nickname and back. */
    @Test
    public void changeNicknameSendsTheNewName() throws Exception {
        ChangeNicknameActivity screen = api.open(ChangeNicknameActivity.class, null);
        EditText et = screen.findViewById(R.id.etNickname);
        assertEquals("Mia", et.getText().toString());
        et.setText("Lena");
        screen.findViewById(R.id.tvOk).performClick();
        settle(screen::isFinishing);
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
        ChangeNicknameActivity screen = api.open(ChangeNicknameActivity.class, null);
        ((EditText) screen.findViewById(R.id.etNickname)).setText("Lena");
        screen.findViewById(R.id.tvOk).performClick();
        TextView prompt = screen.findViewById(R.id.tvPrompt);
        settle(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals("Nickname taken", prompt.getText().toString());
        assertFalse(screen.isFinishing());
    }

    /** Log out asks first, then sends user/logout and the kept login is gone. */
    @Test
    public void logOutDropsTheLogin() throws Exception {
        SettingActivity screen = api.open(SettingActivity.class, null);
        screen.findViewById(R.id.tvExit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvRight).performClick();
        settle(screen::isFinishing);
        assertEquals("DELETE", api.take("user/logout").getMethod());
        assertNull(HMAgent.get().getLoginUser());
        assertNull(MyApplication.getLoginUser());
    }

    /** The usable tab lists the user's coupons with what they take off, and the end of the list. */
    @Test
    public void myCouponsListsTheUsableCoupons() throws Exception {
        api.data("user/coupon/coupon", "{\"list\":[{\"id\":\"7\",\"title\":\"New user\",\"price\":\"20.00\",\"use_limit\":\"100\"}]}");
        MyCouponActivity screen = api.open(MyCouponActivity.class, null);
        settle(() -> texts(screen).contains("满100减20"));
        assertTrue(texts(screen), texts(screen).contains("[New user满100减20]"));
        // a page shorter than ten is the last: the list ends with its no-more row
        assertTrue(texts(screen), texts(screen).contains("没有更多了"));
        // each tab asks for its own status: the usable one among them
        RecordedRequest usable;
        do usable = api.take("user/coupon/coupon");
        while (usable != null && !"0".equals(usable.getRequestUrl().queryParameter("status")));
        assertNotNull(usable);
    }

    /** The invite screen shows the server's invitation text. */
    @Test
    public void inviteShowsTheInvitation() throws Exception {
        api.data("user/invite", "{\"introduction\":\"Invite 3 friends, get a coupon\",\"title\":\"Join\",\"desc\":\"\",\"url\":\"http://x/i\",\"cover\":\"\"}");
        InviteFriend2Activity screen = api.open(InviteFriend2Activity.class, null);
        settle(() -> texts(screen).contains("Invite 3 friends"));
        assertTrue(texts(screen), texts(screen).contains("Invite 3 friends, get a coupon"));
    }

    /** Customer service lists my conversations, a closed one marked as ended. */
    @Test
    public void customerServiceListsMyConversations() throws Exception {
        api.data("message/messageList", "{\"list\":[{\"id\":5,\"content\":\"Refund question\",\"create_time\":\"2026-12-01\",\"status\":3}]}");
        api.data("message/question", "{\"list\":[{\"title\":\"How do I pay?\",\"jump_url\":\"http://x/q\"}]}");
        CustomerServiceActivity screen = api.open(CustomerServiceActivity.class, null);
        settle(() -> texts(screen).contains("已结束"));
        assertTrue(texts(screen), texts(screen).contains("已结束"));
    }

    /** A typed message is posted to the open conversation and appears in the talk. */
    @Test
    public void customerServiceTalkSendsAMessage() throws Exception {
        Intent intent = new Intent().putExtra("tid", 5).putExtra("mid", 9);
        intent.setClassName("org.melneren.hmall", CustomerServiceTalkActivity.class.getName());
        api.data("message/messageDetailList", "{\"list\":[]}");
        CustomerServiceTalkActivity screen = api.open(CustomerServiceTalkActivity.class, intent);
        ((EditText) screen.findViewById(R.id.editText)).setText("Where is my order?");
        screen.findViewById(R.id.tvSend).performClick();
        settle(() -> texts(screen).contains("Where is my order?"));
        RecordedRequest sent = api.take("message/replyMessageDetail");
        assertEquals("POST", sent.getMethod());
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("Where is my order?") && body.contains("5"));
        assertTrue(texts(screen), texts(screen).contains("Where is my order?"));
    }
}
