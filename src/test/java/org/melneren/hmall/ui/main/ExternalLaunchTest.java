/*
 * Puts a pass-code on the system clipboard, opens the external entry screen and waits for it to
 * finish. The entry sends the clipboard text to index/scan; with a coupon jump type in the answer
 * it then claims at coupon/code. Each test checks the toast, and on a refused scan or claim, that
 * MainActivity is the next screen started.
 */
package org.melneren.hmall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.agent.MyApplication;

/** A pass-code copied from outside the app, read when the external entry opens. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLaunchTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // Unlike the other screen tests' setUp, no login is made.
        api = new ApiServer().start();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /** The server names the pass-code a coupon (jump type 999): it is claimed and the user told. */
    @Test
    public void couponPassCodeFromTheClipboardIsClaimed() throws Exception {
        // The code comes wrapped in ￥ marks; the scan request sends it whole, while the claim body
        // is checked only for the text between them.
        String code = "￥heimaohui8F2K￥";
        ((ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", code));
        api.data("index/scan", "{\"id\":1,\"jump_type_id\":999,\"jump_url\":\"\"}");
        api.data("coupon/code", "{}");

        ExternalLaunchActivity entry = api.open(ExternalLaunchActivity.class, null);
        ApiServer.settle(entry::isFinishing);

        // Taken after the screen finished, so both the scan and the claim have been made by then.
        assertEquals(code, api.take("index/scan").getRequestUrl().queryParameter("param"));
        assertTrue(api.take("coupon/code").getBody().readUtf8().contains("heimaohui8F2K"));
        assertEquals("成功领取优惠券", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    /** A coupon pass-code whose claim the server refuses: the user is told, and goes on to the main screen. */
    @Test
    public void refusedCouponClaimGoesOnToTheMainScreen() throws Exception {
        ((ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "￥heimaohui8F2K￥"));
        api.data("index/scan", "{\"id\":1,\"jump_type_id\":999,\"jump_url\":\"\"}");
        // The raw envelope with code 1: its msg is the toast the test expects.
        api.answer("coupon/code", "{\"code\":1,\"msg\":\"优惠券已领取\",\"data\":null}");
        ExternalLaunchActivity entry = api.open(ExternalLaunchActivity.class, null);
        ApiServer.settle(entry::isFinishing);
        assertEquals("优惠券已领取", ShadowToast.getTextOfLatestToast());
        // The refused claim still leads on: the first intent the entry started is the main screen.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A pass-code that the server refuses: the user is told, and goes on to the main screen. */
    @Test
    public void refusedPassCodeGoesOnToTheMainScreen() throws Exception {
        ((ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "￥heimaohuiX0X0￥"));
        // The scan itself is refused, so no claim is queued and the test expects no coupon/code
        // request.
        api.answer("index/scan", "{\"code\":1,\"msg\":\"口令已失效\",\"data\":null}");
        ExternalLaunchActivity entry = api.open(ExternalLaunchActivity.class, null);
        ApiServer.settle(entry::isFinishing);
        assertEquals("口令已失效", ShadowToast.getTextOfLatestToast());
        // As with a refused claim, the first started intent is the main screen.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
