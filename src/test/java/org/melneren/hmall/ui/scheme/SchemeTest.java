/*
 * Exercises the scheme screens against ApiServer: the main screen's scheme tab with subscribing,
 * unfollowing an author from the collections screen, and buying a paid scheme. setUp logs in a
 * user whose vip holds an empty "scheme" object, calls initSDK on the application, and gives
 * seekList an empty answer so that endpoint has an answer in every test. Each test primes its
 * endpoints, drives clicks, and checks the recorded requests and the screen's texts afterwards.
 */
package org.melneren.hmall.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.ui.mine.AttentionCollectionActivity;
import org.melneren.hmall.util.GsonUtil;

/** The scheme tab and its subscriptions, and a paid scheme: buying creates an order, and the download stays locked until paid. */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start();
        MyApplication.setLoginUser("token-1", GsonUtil.gson().fromJson(
                "{\"id\":\"1\",\"nickname\":\"Mia\",\"vip\":{\"scheme\":{}}}", LoginUser.class));
        // the privacy consent was given on an earlier start: the WeChat SDK is registered
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
        api.data("seek/Seeknew/seekList", "{\"count\":0,\"list\":[]}");
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    @Test
    public void theSchemeTabListsCollectionsAndSubscribesOne() throws Exception {
        // subscribe 1 with is_subscribe 0 is the state in which a subscribe button is expected,
        // its text to become "已订阅" after the click.
        api.data("scheme/indexv2", "{\"count\":1,\"list\":[{\"id\":4,\"title\":\"车展合集\",\"type\":2,\"subscribe\":1,"
                + "\"is_subscribe\":0,\"price\":\"0\",\"pages\":3,\"vip_only\":0,\"choice\":0}]}");
        Activity main = api.open(MainActivity.class, null);
        // tvTab2 switches the main screen to the scheme tab.
        main.findViewById(R.id.tvTab2).performClick();
        ApiServer.settle(() -> ApiServer.row(main, "车展合集") != null);
        // 编辑精选 asks for collections, type 2 (the pager loads its neighbour too)
        RecordedRequest list;
        // This drains recorded indexv2 requests until one has type=2; a null ends the loop and the
        // assertNotNull below fails.
        do list = api.take("scheme/indexv2");
        while (list != null && !"2".equals(list.getRequestUrl().queryParameter("type")));
        assertNotNull(list);
        TextView subscribe = ApiServer.row(main, "车展合集").findViewById(R.id.item_subscribe);
        subscribe.performClick();
        RecordedRequest sent = api.take("scheme/index/subscribe");
        assertEquals("POST", sent.getMethod());
        // The scheme id 4 goes out as a number under "sid".
        assertTrue(sent.getBody().readUtf8().contains("\"sid\":4"));
        // The button's text is checked right after the request, with no settle.
        assertEquals("已订阅", subscribe.getText().toString());
    }

    /** 我的关注's 关注作者 tab lists the followed authors; 取消关注 asks, sends api/tools/focus DELETE with the author and the row goes. */
    @Test
    public void unfollowAnAuthorFromTheCollectionsTab() throws Exception {
        api.data("user/user/focus", "{\"count\":1,\"list\":[{\"id\":3,\"rid\":52,\"nickname\":\"Lin Design\",\"focus_num\":8}]}");
        Activity screen = api.open(AttentionCollectionActivity.class, new Intent());
        ((View) ApiServer.find(screen, "关注作者").getParent()).performClick();
        ApiServer.settle(() -> ApiServer.find(screen, "Lin Design") != null);
        // The focus list is primed empty before unfollowing, so the reload after the DELETE
        // returns no author and the row disappears.
        api.data("user/user/focus", "{\"count\":0,\"list\":[]}");
        ApiServer.find(screen, "取消关注").performClick();
        // tvRight is the dialog button that confirms the unfollow.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        RecordedRequest sent = api.take("api/tools/focus");
        assertEquals("DELETE", sent.getMethod());
        // The author is sent as rid 52 from the row, not as its id 3.
        assertTrue(sent.getBody().readUtf8().contains("\"rid\":52"));
        ApiServer.settle(() -> ApiServer.find(screen, "Lin Design") == null);
        assertNull(ApiServer.find(screen, "Lin Design"));
    }

    @Test
    public void buyingAPaidSchemeOrdersItAndDoesNotUnlockTheDownload() throws Exception {
        // price 30 with is_download 0 is the paid, not yet downloadable case.
        api.data("scheme/index/detail", "{\"id\":9,\"title\":\"展厅方案\",\"type\":1,\"price\":30,\"vip_only\":0,\"is_download\":0}");
        api.data("scheme/buy/order", "{\"order_id\":\"o-1\",\"orderString\":\"x\"}");
        Activity screen = api.open(SchemeDetailActivity.class, new Intent().putExtra(SchemeDetailActivity.EXTRA_DETAIL_ID, "9"));
        TextView confirm = screen.findViewById(R.id.tv_open_vip);
        ApiServer.settle(() -> confirm.getText().toString().contains("立即购买"));
        assertEquals("9", api.take("scheme/index/detail").getRequestUrl().queryParameter("id"));
        // The price 30 is shown as "30.0" inside the purchase text.
        assertEquals("¥30.0元立即购买", confirm.getText().toString());
        confirm.performClick();
        // The payment choice is a PopupWindow, found through the application's shadow rather than
        // a dialog.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pay.getContentView().findViewById(R.id.tv_confirm).performClick();
        RecordedRequest order = api.take("scheme/buy/order");
        assertNotNull(order);
        assertEquals("POST", order.getMethod());
        // The scheme id goes out as the string "9".
        assertEquals(true, order.getBody().readUtf8().contains("\"id\":\"9\""));
        // the order's answer handled (its loading dialog gone)
        ApiServer.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        // no wallet answers here: the button still offers the purchase, not the download
        assertEquals("¥30.0元立即购买", confirm.getText().toString());
    }
}
