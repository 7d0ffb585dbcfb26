/*
 * Drives each WeChat purchase flow end to end under Robolectric against a local mock API. Each
 * test sets its answers with api.data, opens the first screen, taps through to the order, and then
 * reads the recorded request to check what the app sent. WechatPay, a helper in this package, then
 * replays WeChat's answer and checks the result. setUp gives every test a fresh logged-in server
 * and a registered SDK, and tearDown stops that server, so no test inherits another's answers. The
 * web top-up test swaps a static URL and restores it in finally.
 */
package org.melneren.hmall.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.WebActivity;
import org.melneren.hmall.ui.cathouse2.PayActivity;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.cathouse3.CatHouseMainActivity;
import org.melneren.hmall.ui.index.ResourceVipActivity;
import org.melneren.hmall.ui.index.ResourceVipPayActivity;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.ui.scheme.OpenVipActivity;
import org.melneren.hmall.ui.scheme.SchemeDetailActivity;
import org.melneren.hmall.wxapi.WXPayEntryActivity;

/**
 * The older shop VIP, the service centre's packages, the scheme VIP and the resource
 * VIP, each bought by WeChat from where the user meets it: the app sends the order, WeChat's
 * answer comes through the app's WXPayEntryActivity, and the order is paid only when the server
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {
    /**
     * Prepay answer reused by several order endpoints; its orderid o-9 is the id the tests hand to
     * WechatPay afterwards.
     */
    static final String WX_PAY = "{\"orderid\":\"o-9\",\"pay_price\":\"199\",\"appid\":\"wx1\",\"partnerid\":\"p\","
            + "\"prepayid\":\"pre-9\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"paySign\":\"s\"}";
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // login's result is the ApiServer every test uses, so each test starts with a new server
        // and a logged-in user.
        api = new ApiServer().start().login();
        // the privacy consent was given: WeChat is registered as at a consented start
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
        // An empty seek list (count 0) is answered for every test, so any screen that asks for it
        // during a flow gets a valid empty page.
        api.data("seek/Seeknew/seekList", "{\"count\":0,\"list\":[]}");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failing ones included, so the next test's server starts fresh.
        api.stop();
    }

    /** A shop level's 立即开通, then WeChat on the pay screen. */
    @Test
    public void theShopVipIsUnpaidUntilTheServerSaysPaid() throws Exception {
        // All answers are set before the level screen opens, because it asks for them as it
        // starts.
        api.data("shop/shop/shopType", "{\"type\":2,\"shop_id\":8}");
        // A single level with id 2; that id is what the price request must carry as goods_id,
        // checked below.
        api.data("shop/shopvip", "[{\"id\":2,\"name\":\"黄金版\",\"price\":\"199\",\"origin_price\":\"299\",\"tip\":\"立即开通\",\"detail\":[]}]");
        api.data("shop/shopvip/vipMoney", "{\"price\":199,\"coupon_allow\":0,\"diffday\":0}");
        api.data("shop/shopvip/vip", WX_PAY);
        Activity levels = api.open(VipActivity.class, null);
        // The button exists only once the level list has loaded; without the wait, find would
        // return null and the click would throw.
        ApiServer.settle(() -> ApiServer.find(levels, "立即开通") != null);
        ApiServer.find(levels, "立即开通").performClick();
        // Follows the PayActivity intent that the level screen really started, so the pay screen
        // gets the same extras the app would pass.
        Activity pay = api.open(ApiServer.started(levels, PayActivity.class));
        // The price asked for must belong to the tapped level: goods_id 2, taken from the level
        // list.
        assertEquals("2", api.take("shop/shopvip/vipMoney").getRequestUrl().queryParameter("goods_id"));
        // WeChat is picked explicitly here, unlike the scheme and resource VIP flows, where it is
        // already chosen.
        ApiServer.find(pay, "微信支付").performClick();
        ApiServer.find(pay, "立即支付").performClick();
        // This order goes as a JSON body, and platform 1 is the value every WeChat order in this
        // class carries.
        String body = api.take("shop/shopvip/vip").getBody().readUtf8();
        assertTrue(body, body.contains("\"goods_id\":2") && body.contains("\"platform\":1"));
        WechatPay.paidButUnpaidUntilTheServerSaysSo(api, pay, "o-9");
        // The result carries the price as a double; it is read back as 199.0 and compared with
        // zero tolerance.
        assertEquals(199.0, WechatPay.paidResult(pay).getDoubleExtra("price", 0), 0);
    }

    /** A web page's top-up asked for twice: the order carries the second amount. */
    @Test
    public void aWebPageTopUpOrdersTheLatestAmount() throws Exception {
        // PAY_URL is static, so its old value is kept and restored in finally; otherwise later
        // tests in the same JVM would keep the test server's URL.
        String payUrl = WebActivity.PAY_URL;
        // Points the pay address at the local server, so the recharge request can be taken below
        // as api/shop/recharge.
        WebActivity.PAY_URL = MyApplication.BASE_URL;
        try {
            api.data("api/shop/recharge", WX_PAY);
            Activity web = api.open(WebViewActivity.class, new Intent().putExtra(WebViewActivity.EXTRA_URL, MyApplication.BASE_URL + "web/recharge"));
            // Gets the object the page registered under the JavaScript name jsToOc, so the test
            // calls appRechargePay as the page's script would.
            WebActivity.JSObject page = (WebActivity.JSObject) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("jsToOc");
            // First request: entry 100 with gift 10. Its dialog is closed with ivClose, so no
            // order may go out for this amount.
            page.appRechargePay("cb", "{\"type\":1,\"info\":{\"entry\":\"100\",\"gift_amount\":\"10\"}}");
            // The confirmation dialog shows asynchronously after the call, so the test waits until
            // one is showing.
            ApiServer.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
            // Second request: entry 300 with gift 30, confirmed with tvOk; the body below must
            // carry these amounts, not the first ones.
            page.appRechargePay("cb", "{\"type\":1,\"info\":{\"entry\":\"300\",\"gift_amount\":\"30\"}}");
            ApiServer.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
            String body = api.take("api/shop/recharge").getBody().readUtf8();
            assertTrue(body, body.contains("\"entry\":\"300\"") && body.contains("\"gift_amount\":\"30\""));
        } finally {
            WebActivity.PAY_URL = payUrl;
        }
    }

    /** A VIP-only scheme's 开通VIP, then the scheme VIP's 立即开通 with WeChat, chosen from the start. */
    @Test
    public void theSchemeVipIsUnpaidUntilTheServerSaysPaid() throws Exception {
        // vip_only 1 with price 0 gives the scheme screen the 开通VIP button that the test waits for
        // before clicking.
        api.data("scheme/index/detail", "{\"id\":9,\"title\":\"展厅方案\",\"type\":1,\"price\":0,\"vip_only\":1,\"is_download\":0}");
        // One spec with id 5, titled 年卡, at 199; its id is what the order must send as vip_id.
        api.data("user/Member/vipspeclist", "[{\"spec\":[{\"id\":5,\"title\":\"年卡\",\"price\":199}],\"info_json\":[]}]");
        api.data("user/Member/addorder", WX_PAY);
        Activity scheme = api.open(SchemeDetailActivity.class, new Intent().putExtra(SchemeDetailActivity.EXTRA_DETAIL_ID, "9"));
        TextView confirm = scheme.findViewById(R.id.tv_open_vip);
        ApiServer.settle(() -> "开通VIP".contentEquals(confirm.getText()));
        confirm.performClick();
        Activity vip = api.open(ApiServer.started(scheme, OpenVipActivity.class));
        ApiServer.settle(() -> ApiServer.find(vip, "年卡") != null);
        ApiServer.find(vip, "立即开通").performClick();
        // This order carries its fields as URL query parameters rather than a JSON body.
        RecordedRequest order = api.take("user/Member/addorder");
        assertEquals("5", order.getRequestUrl().queryParameter("vip_id"));
        assertEquals("1", order.getRequestUrl().queryParameter("platform"));
        WechatPay.paidButUnpaidUntilTheServerSaysSo(api, vip, "o-9");
        assertEquals(199.0, WechatPay.paidResult(vip).getDoubleExtra("price", 0), 0);
    }

    /** Leaving the scheme VIP's screen while the server still says unpaid: the app asks the server no more. */
    @Test
    public void leavingWhileTheServerSaysUnpaidEndsTheChecks() throws Exception {
        // OpenVipActivity is built directly through a controller, so the test can later pause,
        // stop and destroy it as leaving the screen would.
        api.data("user/Member/vipspeclist", "[{\"spec\":[{\"id\":5,\"title\":\"年卡\",\"price\":199}],\"info_json\":[]}]");
        api.data("user/Member/addorder", WX_PAY);
        // Every status check gets status 1, the answer that keeps the app checking.
        api.data("api/order", "{\"status\":1}");
        ActivityController<OpenVipActivity> screen = Robolectric.buildActivity(OpenVipActivity.class, new Intent()).setup();
        Activity vip = screen.get();
        ApiServer.settle(() -> ApiServer.find(vip, "年卡") != null);
        ApiServer.find(vip, "立即开通").performClick();
        assertNotNull(api.take("user/Member/addorder"));
        // WeChat's answer is delivered only after the latest dialog has closed.
        ApiServer.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An empty PayResp is passed through WXPayEntryActivity; this starts the status checks,
        // and the first check must arrive at once.
        WechatPay.deliver(api, vip, new PayResp(), WXPayEntryActivity.class);
        assertNotNull(api.take("api/order"));
        // A condition that never holds makes settle run for its full 300 limit, so requests
        // already in flight arrive before the screen goes.
        ApiServer.settle(() -> false, 300);
        // Lifecycle calls in the order a real exit takes.
        screen.pause().stop().destroy();
        // Five rounds of two main-looper seconds each, ten seconds of app time in all, give any
        // leftover timer the chance to fire and send a check.
        for (int check = 0; check < 5; check++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            ApiServer.settle(() -> false, 300);
        }
        // null means no status request reached the server after the screen was destroyed.
        assertNull(api.take("api/order"));
    }

    /** The My tab's 去开通 for the resource VIP, 开通资源VIP, then 立即支付 with WeChat, chosen from the start. */
    @Test
    public void theResourceVipIsUnpaidUntilTheServerSaysPaid() throws Exception {
        // Resource VIP detail with id 3, which must come back as vip_id 3, and a price of 199,
        // which the paid result reports.
        api.data("user/Member/viptypdetail", "{\"id\":3,\"price\":199,\"info\":[\"全站资源联系方式\"],\"end_time\":\"2027-12-14\"}");
        api.data("resource/ResourceCall/addorder", WX_PAY);
        Activity main = api.open(MainActivity.class, null);
        // tvTab4 opens the My tab, whose card must read 未开通资源VIP before 去开通 is tapped.
        main.findViewById(R.id.tvTab4).performClick();
        ApiServer.settle(() -> ApiServer.find(main, "未开通资源VIP") != null);
        ApiServer.find(main, "去开通").performClick();
        Activity detail = api.open(ApiServer.started(main, ResourceVipActivity.class));
        // The validity line is built from end_time; seeing it proves the detail has loaded before
        // tvOpen is tapped.
        ApiServer.settle(() -> ApiServer.find(detail, "有效期至: 2027-12-14") != null);
        detail.findViewById(R.id.tvOpen).performClick();
        Activity pay = api.open(ApiServer.started(detail, ResourceVipPayActivity.class));
        TextView payButton = ApiServer.find(pay, "立即支付");
        payButton.performClick();
        String body = api.take("resource/ResourceCall/addorder").getBody().readUtf8();
        // Here platform goes as the string "1", not the number that the shop VIP and service
        // orders send.
        assertTrue(body, body.contains("\"vip_id\":3") && body.contains("\"platform\":\"1\""));
        // WeChat's answer is delivered only once the pay button is enabled again.
        ApiServer.settle(payButton::isEnabled);
        WechatPay.paidButUnpaidUntilTheServerSaysSo(api, pay, "o-9");
        assertEquals(199.0, WechatPay.paidResult(pay).getDoubleExtra("price", 0), 0);
    }

    /** Tab 3's 发布 without the right, 购买, then a package's price, the agreement and WeChat. */
    @Test
    public void aServicePackageNeedsTheAgreementAndIsUnpaidUntilTheServerSaysPaid() throws Exception {
        // Status 2 stands for the missing publish right, so 发布 leads to the dialog with 购买.
        api.data("resource/resource_case/checkPushAuth", "{\"status\":2}");
        api.data("resourcecase/index/getResourceCaseList", "{\"count\":0,\"list\":[]}");
        api.data("user/user", "{\"shop\":{\"name\":\"光影\",\"is_vip\":0}}");
        // The case service offers two prices, 一年 at 999 and 两年 at 1799; the test picks 两年, so the
        // order must carry case-2y and the result must report 1799.
        api.data("shop/service_center/serverListNew", "{\"vip\":[{\"title\":\"超级VIP\",\"quanyi\":[],\"pricelist\":[{\"skey\":\"vip-1y\","
                + "\"name\":\"年度VIP\",\"price\":\"2999\"}]}],\"service\":[{\"title\":\"资源案例\",\"type\":3,\"pricelist\":["
                + "{\"skey\":\"case-1y\",\"name\":\"一年\",\"price\":\"999\"},{\"skey\":\"case-2y\",\"name\":\"两年\",\"price\":\"1799\"}]}]}");
        api.data("shop/service_center/getRealPayPrice", "{\"real_pay\":\"1799\",\"goods_price\":\"1799\"}");
        // This order answer nests its WeChat fields under pay_info, unlike WX_PAY, but keeps o-9
        // as the order id.
        api.data("shop/service_center/buyService", "{\"order_id\":\"o-9\",\"pay_price\":\"1799\",\"pay_info\":{\"appid\":\"wx1\",\"prepayid\":\"pre-9\"}}");
        Activity main = api.open(MainActivity.class, null);
        main.findViewById(R.id.tvTab3).performClick();
        ApiServer.settle(() -> ApiServer.find(main, "发布") != null);
        ApiServer.find(main, "发布").performClick();
        ApiServer.settle(() -> ApiServer.find(ShadowDialog.getLatestDialog(), "购买") != null);
        ApiServer.find(ShadowDialog.getLatestDialog(), "购买").performClick();
        // Fully qualified because the imported VipActivity is the cathouse2 one.
        Activity vip = api.open(ApiServer.started(main, org.melneren.hmall.ui.cathouse3.vip.VipActivity.class));
        ApiServer.settle(() -> ApiServer.find(vip, "两年") != null);
        View twoYears = ApiServer.find(vip, "两年");
        while (!(twoYears.getParent() instanceof RecyclerView)) twoYears = (View) twoYears.getParent();
        twoYears.performClick();

        // without the agreement: no payment-type popup, no order
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ApiServer.find(vip, "立即开通").performClick();
        assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // a tap presses the box, then clicks it
        TextView agree = ApiServer.find(vip, "我已阅读并同意");
        agree.setPressed(true);
        agree.performClick();
        ApiServer.find(vip, "立即开通").performClick();
        // The order request is taken only after the popup's choice is confirmed.
        WechatPay.confirmInThePopup();
        String body = api.take("shop/service_center/buyService").getBody().readUtf8();
        // key case-2y proves the 两年 row was chosen rather than the first price in the list.
        assertTrue(body, body.contains("\"key\":\"case-2y\"") && body.contains("\"platform\":1"));
        WechatPay.paidButUnpaidUntilTheServerSaysSo(api, vip, "o-9");
        assertEquals(1799.0, WechatPay.paidResult(vip).getDoubleExtra("price", 0), 0);
    }

    /** The VIP screen opened from the store console's 会员续费: its header shows the console's shop. */
    @Test
    public void vipRenewalFromTheConsoleShowsTheShop() throws Exception {
        api.data("user/user", "{\"shop\":{\"name\":\"星河猫舍\",\"is_vip\":1,\"vip_end_time\":\"2027-01-01\"}}");
        api.data("shop/service_center/serverListNew", "{\"vip\":[{\"title\":\"超级VIP\",\"quanyi\":[],\"pricelist\":[{\"skey\":\"vip-1y\","
                + "\"name\":\"年度VIP\",\"price\":\"2999\"}]}],\"service\":[]}");
        // The console opens for shop 7, and its header must first show the name from user/user.
        Activity console = api.open(CatHouseMainActivity.class, new Intent().putExtra("shopId", 7));
        ApiServer.settle(() -> ApiServer.texts(console).contains("[星河猫舍]") && ApiServer.row(console, "会员续费") != null);
        ApiServer.row(console, "会员续费").performClick();
        Activity vip = api.open(ApiServer.started(console, org.melneren.hmall.ui.cathouse3.vip.VipActivity.class));
        // The VIP screen's name header must show the same shop name that the console showed.
        assertEquals("星河猫舍", ((TextView) vip.findViewById(R.id.tv_user_name)).getText().toString());
    }
}
