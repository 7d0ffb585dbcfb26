package org.melneren.hmall.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.wxapi.WXPayEntryActivity;

/**
 * The WeChat steps of the pay tests: the payment-type popup, and WeChat's answers as the WeChat
 * SDK's own channel carries them: an intent to the app's wxapi activity with the bundle that the
 * answer's toBundle makes, WeChat's token and the SDK's checksum. The app's activity hands it to
 * the real SDK's handleIntent.
 */
public final class WechatPay {
    /**
     * Only static steps; never instantiated.
     */
    private WechatPay() {
    }

    /** In the payment-type popup that the app shows, confirms WeChat (its first row, chosen from the start). */
    static void confirmInThePopup() {
        // The latest popup must be the payment-type one the app has just shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        View confirm = pop.getContentView().findViewById(R.id.tv_confirm);
        // a confirm that the user can see and tap: it has a size once laid out
        ApiServer.settle(() -> confirm.getWidth() > 0 && confirm.getHeight() > 0);
        assertTrue(confirm.getWidth() > 0 && confirm.getHeight() > 0);
        // The tv_confirm view must be the one that reads 确认支付.
        assertEquals(confirm, ApiServer.find(pop.getContentView(), "确认支付"));
        confirm.performClick();
    }

    /** WeChat answers {@code resp} to the app's {@code entry} activity while {@code waiting} is open. */
    public static void deliver(ApiServer api, Activity waiting, BaseResp resp, Class<? extends Activity> entry) {
        // The arguments WeChat's own answer carries: the app's package, the entry class and the
        // sendresp content.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = waiting.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The token marks the bundle as a message from WeChat; send adds the SDK's checksum and
        // returns true only if it sent.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // Robolectric keeps one record of the screens started in the app, whoever started them
        Intent sent = ApiServer.started(waiting, entry);
        assertNotNull(sent);
        // Starting the entry with that intent makes it pass the answer to the SDK's handleIntent.
        api.open(entry, sent);
    }

    /**
     * WeChat says it paid; the app asks the server about {@code orderId}, which says unpaid: the
     * screen stays and no paid result opens. Then the server says paid, for the app's next check.
     */
    static void paidButUnpaidUntilTheServerSaysSo(ApiServer api, Activity screen, String orderId) throws InterruptedException {
        // WeChat answers once the app has handed it the order: the app's loading dialog has closed
        Dialog loading = ShadowDialog.getLatestDialog();
        ApiServer.settle(() -> loading == null || !loading.isShowing());
        // The first check gets status 1, which the app must treat as unpaid: no result opens and
        // the screen stays.
        api.data("api/order", "{\"status\":1}");
        // errCode 0: WeChat paid
        deliver(api, screen, new PayResp(), WXPayEntryActivity.class);
        RecordedRequest check = api.take("api/order");
        assertNotNull(check);
        assertEquals(orderId, check.getRequestUrl().queryParameter("orderid"));
        // A one-slot array, so the lambda can hand the started intent back.
        Intent[] result = new Intent[1];
        // less than the 2 s between the app's checks
        ApiServer.settle(() -> (result[0] = ApiServer.started(screen, PayResultActivity.class)) != null, 500);
        assertNull(result[0]);
        assertFalse(screen.isFinishing());
        // Status 2 answers the next check; paidResult then waits for the result screen.
        api.data("api/order", "{\"status\":2}");
        // the app's next check comes 2 s on
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The paid result that {@code screen} opens once the server says paid. */
    static Intent paidResult(Activity screen) {
        Intent[] result = new Intent[1];
        // No time limit is passed, so this waits as long as settle does by default.
        ApiServer.settle(() -> (result[0] = ApiServer.started(screen, PayResultActivity.class)) != null);
        assertNotNull(result[0]);
        return result[0];
    }
}
