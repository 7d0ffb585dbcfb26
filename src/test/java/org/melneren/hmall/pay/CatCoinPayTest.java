package org.melneren.hmall.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.index.ScanCodePayActivity;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.MyCatCoinActivity;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.wxapi.PayEvent;

/**
 * J45, cat coins: the balance and its records, a WeChat recharge and a web-initiated order paid
 * by WeChat; neither is paid until the server says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CatCoinPayTest {
    private ApiServer api;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = new ApiServer().start();
        // the privacy consent was given: WeChat is registered as at a consented start
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
        LoginUser user = GsonUtil.gson().fromJson("{\"id\":\"1\",\"nickname\":\"Mia\",\"money\":40}", LoginUser.class);
        MyApplication.setLoginUser("token-1", user);
        HMAgent.get().setUserAndToken(user, "token-1");
        api.data("order", "{\"status\":1}");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        api.stop();
    }

    @Test
    public void myCoinsShowTheBalanceAndTheRecords() throws Exception {
        api.data("user/money", "[{\"order_code\":\"c-1\",\"action\":\"每日签到奖励\",\"type\":\"微信\",\"time\":1700000000}]");
        Activity coins = open(new Intent(RuntimeEnvironment.getApplication(), MyCatCoinActivity.class));
        assertEquals("40", ((TextView) coins.findViewById(R.id.tvCoin)).getText().toString());
        RecordedRequest records = api.take("user/money");
        assertEquals("1", records.getRequestUrl().queryParameter("page"));
    }

    @Test
    public void aWechatCoinRechargeStaysUnpaid() throws Exception {
        api.data("user/userinfo", "{\"id\":\"1\",\"nickname\":\"Mia\",\"money\":40}");
        api.data("user/deno", "[{\"id\":3,\"price\":\"6\",\"cat_price\":60}]");
        api.data("user/money", "{\"orderid\":\"c-9\",\"pay_price\":\"6\",\"appid\":\"wx1\",\"prepayid\":\"pre\"}");
        Activity recharge = open(new Intent(RuntimeEnvironment.getApplication(), CatCoinRechargeActivity.class));
        TextView ok = recharge.findViewById(R.id.tvOk);
        settle(() -> ok.getText().toString().contains("6"));
        recharge.findViewById(R.id.cbAgree).performClick();
        ok.performClick();
        String body = api.take("user/money").getBody().readUtf8();
        assertTrue(body, body.contains("\"pay_type\":1") && body.contains("\"id\":3"));
        settle(() -> false);
        assertUnpaid(recharge, "c-9");
        assertNotEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("40", ((TextView) recharge.findViewById(R.id.tvCoin)).getText().toString());
    }

    @Test
    public void aWebOrderPaidByWechatStaysUnpaid() throws Exception {
        api.data("order/appscan", "{\"pay_price\":\"20\",\"org_price\":\"25\"}");
        api.data("order/apppay", "{\"orderid\":\"w-1\",\"appid\":\"wx1\",\"prepayid\":\"pre\"}");
        Activity scan = open(new Intent(RuntimeEnvironment.getApplication(), ScanCodePayActivity.class).putExtra("orderid", "w-1"));
        assertEquals("20", ((TextView) scan.findViewById(R.id.tvNewPrice)).getText().toString());
        scan.findViewById(R.id.tvOk).performClick();
        String body = api.take("order/apppay").getBody().readUtf8();
        assertTrue(body, body.contains("\"orderid\":\"w-1\"") && body.contains("\"pay_platform\":1"));
        settle(() -> false);
        assertUnpaid(scan, "w-1");
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        settle(() -> false);
        return screen.get();
    }

    /** WeChat comes back; the app asks the server, which says unpaid: the screen stays, nothing follows. */
    private void assertUnpaid(Activity screen, String orderId) throws Exception {
        EventBus.getDefault().post(new PayEvent(0));
        RecordedRequest check = api.take("api/order");
        assertNotNull(check);
        assertEquals(orderId, check.getRequestUrl().queryParameter("orderid"));
        settle(() -> false);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().contains("PayResult"));
        assertFalse(screen.isFinishing());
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
