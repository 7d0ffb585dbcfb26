/*
 * Checks what HttpUtil.get does with each code of the server's envelope, using one shared listener
 * that records which callback ran and with what. The get helper primes banner/index, fires the
 * request and waits until anyhow sets done, so the checks run after the callbacks. Code 0 gives
 * typed data to onSuccess, 2 starts MainActivity with gotoLogin, 4 shows a dialog with the
 * message, another code gives onFailure with the raw data, and a stopped server gives onError and
 * a toast.
 */
package org.melneren.hmall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.ui.mine.FlowPopularizeExampleActivity;
import org.melneren.hmall.util.callback.OnResponseListener;

// The server's envelope {"code":..,"msg":..,"data":..} and what HttpUtil makes of each code.
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private ApiServer api;
    private Activity activity;
    // what the listener heard: the callback's name and its data
    private String heard;
    private Object data;
    private boolean done;

    /**
     * The type argument List<BannerBean> is the type the code 0 test finds its data parsed into.
     */
    private final OnResponseListener<List<BannerBean>> listener = new OnResponseListener<List<BannerBean>>() {
        @Override
        public void onSuccess(String msg, List<BannerBean> banners) {
            heard = "onSuccess";
            data = banners;
        }

        @Override
        public void onFailure(int code, String msg, String raw) {
            heard = "onFailure";
            // Code, message and raw data are joined with spaces so one string comparison covers
            // all three.
            data = code + " " + msg + " " + raw;
        }

        @Override
        public void onError() {
            heard = "onError";
        }

        @Override
        public void anyhow() {
            // anyhow is the completion signal every test waits on, including the onError case.
            done = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start();
        // a screen of the app (a BaseActivity, so code 4 finds it)
        activity = api.open(FlowPopularizeExampleActivity.class, null);
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    private void get(String envelope) {
        api.answer("banner/index", envelope);
        // The path is relative; the code 0 test shows it arrives at the server as
        // /api/banner/index?type=6.
        HttpUtil.get("banner/index?type=6", activity, listener);
        ApiServer.settle(() -> done);
    }

    @Test
    public void code0GivesTheListenersTypedData() throws Exception {
        get("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"id\":3,\"jump_type_id\":7,\"jump_url\":\"https://x.example/a\"}]}");

        assertEquals("onSuccess", heard);
        // data is held as Object, so it is cast back to the listener's list type.
        BannerBean banner = ((List<BannerBean>) data).get(0);
        assertEquals(7, banner.getJump_type_id());
        assertEquals("https://x.example/a", banner.getJump_url());
        assertEquals("/api/banner/index?type=6", api.take("banner/index").getPath());
    }

    @Test
    public void code2SendsTheUserToLogInAgain() {
        get("{\"code\":2,\"msg\":\"token expired\",\"data\":null}");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("gotoLogin", false));
        // For code 2 neither onSuccess nor onFailure nor onError ran.
        assertNull(heard);
    }

    @Test
    public void code4ShowsTheFrozenAccountDialog() {
        get("{\"code\":4,\"msg\":\"账号已冻结\",\"data\":null}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("账号已冻结", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // For code 4 no listener callback ran either; the dialog shows the envelope's msg.
        assertNull(heard);
    }

    @Test
    public void anotherCodeGivesOnFailureWithTheRawData() {
        get("{\"code\":5,\"msg\":\"sold out\",\"data\":{\"left\":0}}");

        assertEquals("onFailure", heard);
        // raw is the envelope's data member as JSON text.
        assertEquals("5 sold out {\"left\":0}", data);
    }

    @Test
    public void networkErrorGivesOnErrorAndAToast() throws Exception {
        // Shutting the mock server before the call makes the request fail at the network level.
        api.server.shutdown();
        HttpUtil.get("banner/index?type=6", activity, listener);
        ApiServer.settle(() -> done);

        assertEquals("onError", heard);
        // Exactly one toast is shown for the failure.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
