package org.melneren.hmall.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.cathouse3.recharge.RechargeActivity;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.wxapi.PayEvent;

/**
 * J43, the merchant top-up: pick an amount, accept the agreement, pay by WeChat. The order is
 * paid only when the server's order check says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargePayTest {
    static final String WX_ORDER = "{\"order_id\":\"o-1\",\"pay_price\":\"100\",\"pay_info\":{\"appid\":\"wx1\","
            + "\"partnerid\":\"p\",\"prepayid\":\"pre-1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"paySign\":\"s\"}}";
    private ApiServer api;
    private ActivityController<RechargeActivity> screen;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = new ApiServer().start();
        // the privacy consent was given: WeChat is registered as at a consented start
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
        MyApplication.setLoginUser("token-1", GsonUtil.gson().fromJson("{\"id\":\"1\",\"nickname\":\"Mia\"}", LoginUser.class));
        api.data("shop/service_center/rechargePriceList", "[{\"id\":\"7\",\"price\":\"100\",\"gift\":10}]");
        api.data("shop/service_center/recharge", WX_ORDER);
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) screen.pause().stop().destroy();
        api.stop();
    }

    @Test
    public void aWechatTopUpStaysUnpaidUntilTheServerSaysPaid() throws Exception {
        api.data("order", "{\"status\":1}");
        Activity activity = payByWechat();
        // the wallet comes back; the app asks the server, which says unpaid
        EventBus.getDefault().post(new PayEvent(0));
        assertNotNull(api.take("api/order"));
        settle(() -> false);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || !PayResultActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whenTheServerSaysPaidThePayResultFollows() throws Exception {
        api.data("order", "{\"status\":2}");
        Activity activity = payByWechat();
        EventBus.getDefault().post(new PayEvent(0));
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PayResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(100.0, next[0].getDoubleExtra("price", 0), 0);
    }

    private Activity payByWechat() throws Exception {
        screen = Robolectric.buildActivity(RechargeActivity.class).setup();
        Activity activity = screen.get();
        assertNotNull(api.take("rechargePriceList"));
        settle(() -> false);
        activity.findViewById(R.id.check_box).performClick();
        activity.findViewById(R.id.tv_recharge).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        RecordedRequest order = api.take("shop/service_center/recharge");
        assertNotNull(order);
        String body = order.getBody().readUtf8();
        assertTrue(body, body.contains("\"7\"") && body.contains("\"platform\":1"));
        settle(() -> false);
        return activity;
    }

    /** As ApiServer.settle, but the main looper's clock moves too: answers may be queued for a later moment. */
    static void settle(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        do {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
