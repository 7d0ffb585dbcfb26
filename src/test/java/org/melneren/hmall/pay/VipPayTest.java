package org.melneren.hmall.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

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
import org.melneren.hmall.ui.cathouse2.PayActivity;
import org.melneren.hmall.ui.index.ResourceVipActivity;
import org.melneren.hmall.ui.index.ResourceVipPayActivity;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.ui.scheme.OpenVipActivity;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.wxapi.PayEvent;

/**
 * J41 and J44, buying the shop VIP, the scheme VIP and the resource VIP by WeChat: the app sends
 * the order, and without the server's paid answer the user is never told it is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {
    static final String WX_PAY = "{\"orderid\":\"o-9\",\"pay_price\":\"199\",\"appid\":\"wx1\",\"partnerid\":\"p\","
            + "\"prepayid\":\"pre-9\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"paySign\":\"s\"}";
    private ApiServer api;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = new ApiServer().start();
        // the privacy consent was given: WeChat is registered as at a consented start
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
        MyApplication.setLoginUser("token-1", GsonUtil.gson().fromJson("{\"id\":\"1\",\"nickname\":\"Mia\"}", LoginUser.class));
        api.data("order", "{\"status\":1}");
    }

    @After
    public void tearDown() throws Exception {
        // closed screens leave the bus, so the next test's payment event reaches only its own
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        api.stop();
    }

    @Test
    public void theShopVipOrderStaysUnpaid() throws Exception {
        api.data("shop/shopvip/vipMoney", "{\"price\":199,\"coupon_allow\":0,\"diffday\":0}");
        api.data("shop/shopvip/vip", WX_PAY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("goodsId", 2).putExtra("type", 1).putExtra("price", "199").putExtra("originalPrice", "299");
        Activity pay = open(intent);
        assertNotNull(api.take("shop/shopvip/vipMoney"));
        pay.findViewById(R.id.tvWx).performClick();
        pay.findViewById(R.id.tvOk).performClick();
        String body = sent("shop/shopvip/vip");
        assertTrue(body, body.contains("\"goods_id\":2") && body.contains("\"platform\":1"));
        assertUnpaid(pay, "会员开通成功");
    }

    @Test
    public void theSchemeVipOrderStaysUnpaid() throws Exception {
        api.data("user/Member/vipspeclist", "[{\"spec\":[{\"id\":5,\"title\":\"年卡\",\"price\":299}],\"info_json\":[]}]");
        api.data("user/Member/addorder", WX_PAY);
        Activity vip = open(new Intent(RuntimeEnvironment.getApplication(), OpenVipActivity.class));
        vip.findViewById(R.id.tv_confirm).performClick();
        RecordedRequest order = api.take("user/Member/addorder");
        assertNotNull(order);
        assertEquals("5", order.getRequestUrl().queryParameter("vip_id"));
        assertEquals("1", order.getRequestUrl().queryParameter("platform"));
        settle(() -> false);
        assertUnpaid(vip, "购买成功");
    }

    @Test
    public void theResourceVipOrderStaysUnpaid() throws Exception {
        api.data("user/Member/viptypdetail", "{\"id\":3,\"price\":398,\"info\":[\"a\"],\"end_time\":\"2027-12-14\"}");
        api.data("resource/ResourceCall/addorder", WX_PAY);
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), ResourceVipActivity.class));
        detail.findViewById(R.id.tvOpen).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ResourceVipPayActivity.class.getName(), next.getComponent().getClassName());
        Activity pay = open(next);
        pay.findViewById(R.id.tvPay).performClick();
        String body = sent("resource/ResourceCall/addorder");
        assertTrue(body, body.contains("\"vip_id\":3") && body.contains("\"platform\":\"1\""));
        assertUnpaid(pay, null);
    }

    private Activity open(Intent intent) {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type(intent), intent).setup();
        screens.add(screen);
        settle(() -> false);
        return screen.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> type(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private String sent(String path) throws Exception {
        RecordedRequest order = api.take(path);
        assertNotNull(path, order);
        settle(() -> false);
        return order.getBody().readUtf8();
    }

    /** WeChat comes back; the app asks the server, which says unpaid: no result page, no success. */
    private void assertUnpaid(Activity screen, String success) throws Exception {
        EventBus.getDefault().post(new PayEvent(0));
        RecordedRequest check = api.take("api/order");
        assertNotNull(check);
        assertEquals("o-9", check.getRequestUrl().queryParameter("orderid"));
        settle(() -> false);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(next == null || !PayResultActivity.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(screen.isFinishing());
        if (success != null) assertNotEquals(success, ShadowToast.getTextOfLatestToast());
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
