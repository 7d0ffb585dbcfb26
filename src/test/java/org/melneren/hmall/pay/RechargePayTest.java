package org.melneren.hmall.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.cathouse3.recharge.RechargeActivity;

/**
 * The merchant top-up: pick an amount, accept the agreement, confirm WeChat in the
 * payment-type popup. WeChat's answer comes through the app's WXPayEntryActivity; the order is
 * paid only when the server's order check says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargePayTest {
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
    public void aWechatTopUpStaysUnpaidUntilTheServerSaysPaid() throws Exception {
        // The one amount has id "7" and price 100. The order must name "7", and the paid result
        // must carry 100.
        api.data("shop/service_center/rechargePriceList", "[{\"id\":\"7\",\"price\":\"100\",\"gift\":10}]");
        api.data("shop/service_center/recharge", "{\"order_id\":\"o-1\",\"pay_price\":\"100\",\"pay_info\":{\"appid\":\"wx1\","
                + "\"partnerid\":\"p\",\"prepayid\":\"pre-1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"paySign\":\"s\"}}");
        Activity recharge = api.open(RechargeActivity.class, null);
        // The price list is asked for as the screen opens.
        assertNotNull(api.take("rechargePriceList"));
        // Wait until the amount is listed, or the taps below find nothing picked.
        ApiServer.settle(() -> ApiServer.find(recharge, "100") != null);
        recharge.findViewById(R.id.check_box).performClick();
        recharge.findViewById(R.id.tv_recharge).performClick();
        WechatPay.confirmInThePopup();
        RecordedRequest order = api.take("shop/service_center/recharge");
        assertNotNull(order);
        String body = order.getBody().readUtf8();
        // The id goes out as the quoted string "7", as the list gave it.
        assertTrue(body, body.contains("\"7\"") && body.contains("\"platform\":1"));

        WechatPay.paidButUnpaidUntilTheServerSaysSo(api, recharge, "o-1");
        // The result carries the price as a double, so "100" arrives as 100.0.
        assertEquals(100.0, WechatPay.paidResult(recharge).getDoubleExtra("price", 0), 0);
    }
}
