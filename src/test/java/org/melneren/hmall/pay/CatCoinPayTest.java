package org.melneren.hmall.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;

/**
 * Recharging cat coins by WeChat: the app sends the order, WeChat's answer comes through the
 * app's WXPayEntryActivity, and the coins are added only when the server says paid.
 */
@RunWith(RobolectricTestRunner.class)
public class CatCoinPayTest {
    /**
     * Each test gets its own server, started and logged in here and stopped after it.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
        // the privacy consent was given: WeChat is registered as at a consented start
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    @Test
    public void aWechatCoinRechargeIsUnpaidUntilTheServerSaysPaid() throws Exception {
        // The user holds 40 coins. The one amount on offer costs 6 and gives 60 coins, so once
        // paid the balance must read 40 + 60 = 100.
        api.data("user/userinfo", "{\"id\":\"1\",\"nickname\":\"Mia\",\"money\":40}");
        api.data("user/deno", "[{\"id\":3,\"price\":\"6\",\"cat_price\":60}]");
        api.data("user/money", "{\"orderid\":\"c-9\",\"pay_price\":\"6\",\"appid\":\"wx1\",\"prepayid\":\"pre\"}");
        Activity recharge = api.open(CatCoinRechargeActivity.class, null);
        TextView coins = recharge.findViewById(R.id.tvCoin);
        TextView ok = recharge.findViewById(R.id.tvOk);
        // Wait for the balance and for the pay button to show the amount's price, so that the
        // click orders that amount.
        ApiServer.settle(() -> "40".contentEquals(coins.getText()) && ok.getText().toString().contains("6"));
        recharge.findViewById(R.id.cbAgree).performClick();
        ok.performClick();
        String body = api.take("user/money").getBody().readUtf8();
        // The order carries pay_type 1 and the id of the amount on offer, 3.
        assertTrue(body, body.contains("\"pay_type\":1") && body.contains("\"id\":3"));
        WechatPay.paidButUnpaidUntilTheServerSaysSo(api, recharge, "c-9");
        // Once the server says paid, the screen closes itself and then shows its toast.
        ApiServer.settle(recharge::isFinishing);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100", coins.getText().toString());
    }

    /** With no amounts on offer the screen stays open and the pay button stays off. */
    @Test
    public void noAmountsOnOfferLeaveNothingToPay() throws Exception {
        api.data("user/userinfo", "{\"id\":\"1\",\"nickname\":\"Mia\",\"money\":40}");
        api.data("user/deno", "[]");
        Activity recharge = api.open(CatCoinRechargeActivity.class, null);
        api.take("user/deno");
        // The condition never holds, so the screen runs the whole 300 ms before the checks.
        ApiServer.settle(() -> false, 300);
        // Even with the agreement ticked, an empty list leaves nothing to pay.
        recharge.findViewById(R.id.cbAgree).performClick();
        assertFalse(recharge.isFinishing());
        assertFalse(recharge.findViewById(R.id.tvOk).isEnabled());
    }
}
