/*
 * Robolectric tests that drive the resource tab and the case detail screen against a local
 * ApiServer holding a kept login. Each test queues canned JSON with api.data before opening a
 * screen, waits with settle until the UI shows the answer, and reads what the screen sent with
 * take. The three publish tests share publishWithStatus, which varies only the permission status
 * and leaves the resulting dialog or started screen for the caller to check.
 */
package org.melneren.hmall.ui.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.cathouse3.RegisterStoreActivity;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.ui.resource.release.ResourceSchemeReleaseActivity;

/** The resource tab's cases, liking a case, and the gate before publishing one. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTest {
    /**
     * A fresh server for each test: made and logged in by setUp, stopped by tearDown.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
        // Every test gets an empty seek list, queued before any screen is opened.
        api.data("seek/Seeknew/seekList", "{\"count\":0,\"list\":[]}");
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    @Test
    public void theResourceTabListsCasesAndOpensOne() throws Exception {
        // One case with id 5, found later by its title text rather than by position.
        api.data("resourcecase/index/getResourceCaseList", "{\"count\":1,\"list\":[{\"id\":5,\"title\":\"灯光案例\",\"type\":1,"
                + "\"shop\":{\"name\":\"光影\"}}]}");
        Activity main = api.open(MainActivity.class, null);
        main.findViewById(R.id.tvTab3).performClick();
        // The row exists only once the list answer has been bound, so the test waits for it before
        // clicking.
        ApiServer.settle(() -> ApiServer.row(main, "灯光案例") != null);
        ApiServer.row(main, "灯光案例").performClick();
        Intent next = ApiServer.started(main, ResourceSchemeDetailActivity.class);
        assertNotNull(next);
        // The numeric id 5 from the JSON reaches the detail screen as the string extra "5".
        assertEquals("5", next.getStringExtra("extraID"));
    }

    @Test
    public void likingACaseSendsTheLikeAndCountsIt() throws Exception {
        // zan_num 2 with is_like 0 means the count reads 2 before the click and 3 after it, 2 plus
        // 1.
        api.data("resourcecase/index/resourceCaseDetail", "{\"id\":5,\"title\":\"灯光案例\",\"imgs\":[],\"is_like\":0,\"zan_num\":2,"
                + "\"is_collect\":0,\"collect_num\":1,\"share_num\":0,\"shop\":{\"id\":8,\"name\":\"光影\",\"is_follow\":0}}");
        api.data("resourcecase/index/zan", "{\"zan\":1}");
        Activity screen = api.open(ResourceSchemeDetailActivity.class, new Intent().putExtra("extraID", "5"));
        TextView like = screen.findViewById(R.id.tv_like);
        // Waiting for 2 makes sure the detail has loaded, so the click acts on case 5.
        ApiServer.settle(() -> "2".contentEquals(like.getText()));
        assertEquals("灯光案例", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        like.performClick();
        ApiServer.settle(() -> "3".contentEquals(like.getText()));
        RecordedRequest zan = api.take("resourcecase/index/zan");
        assertEquals("POST", zan.getMethod());
        // The like request names the case by the same string id that was passed in as extraID.
        assertEquals(true, zan.getBody().readUtf8().contains("\"data_id\":\"5\""));
        assertEquals("3", like.getText().toString());
    }

    /** A case that comes without its shop shows, and its follow button sends nothing. */
    @Test
    public void aCaseWithoutItsShopShowsAndFollowsNothing() throws Exception {
        // The same detail as above but with no "shop" key at all.
        api.data("resourcecase/index/resourceCaseDetail", "{\"id\":5,\"title\":\"灯光案例\",\"imgs\":[],\"is_like\":0,\"zan_num\":2,"
                + "\"is_collect\":0,\"collect_num\":1,\"share_num\":0}");
        Activity screen = api.open(ResourceSchemeDetailActivity.class, new Intent().putExtra("extraID", "5"));
        ApiServer.settle(() -> ApiServer.find(screen, "灯光案例") != null);
        assertNotNull(ApiServer.find(screen, "灯光案例"));
        screen.findViewById(R.id.tv_focus).performClick();
        // The condition never holds, so this only waits out the limit of 300, giving any focus
        // request time to be recorded.
        ApiServer.settle(() -> false, 300);
        // take gives null when no request to that path was recorded.
        assertNull(api.take("api/tools/focus"));
    }

    @Test
    public void sharingACaseToWeChatCountsTheShare() throws Exception {
        // the privacy consent was given on an earlier start: the WeChat SDK is registered
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
        // The content text is expected to appear in the share dialog.
        api.data("resourcecase/index/resourceCaseDetail", "{\"id\":5,\"title\":\"灯光案例\",\"content\":\"舞台灯光\",\"imgs\":[],"
                + "\"is_like\":0,\"zan_num\":2,\"is_collect\":0,\"collect_num\":1,\"share_num\":0,\"shop\":{\"id\":8,\"name\":\"光影\",\"is_follow\":0}}");
        Activity screen = api.open(ResourceSchemeDetailActivity.class, new Intent().putExtra("extraID", "5"));
        TextView share = screen.findViewById(R.id.tv_share);
        ApiServer.settle(() -> ApiServer.find(screen, "灯光案例") != null);
        share.performClick();
        ApiServer.settle(() -> ApiServer.find(ShadowDialog.getLatestDialog(), "微信好友") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(ApiServer.find(dialog, "舞台灯光"));
        ((View) ApiServer.find(dialog, "微信好友").getParent()).performClick();
        // share_num starts at 0, so the count reading 1 after the pick shows the share was
        // counted.
        ApiServer.settle(() -> "1".contentEquals(share.getText()));
        assertTrue(api.take("api/tools/share").getBody().readUtf8().contains("\"type\":\"15\""));
        assertEquals("1", share.getText().toString());
        // Picking a target also closes the share dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void publishingACaseWithoutTheServiceOffersToBuyIt() throws Exception {
        // Status 2 gives the purchase prompt, whose OK leads to the VIP screen.
        Activity main = publishWithStatus(2);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("购买提示", ((TextView) gate.findViewById(R.id.tvTitle)).getText().toString());
        gate.findViewById(R.id.tvOk).performClick();
        assertNotNull(ApiServer.started(main, VipActivity.class));
    }

    @Test
    public void publishingACaseWithoutAShopSendsTheUserToOpenOne() throws Exception {
        // Status 1 gives the open-shop prompt, whose OK leads to store registration.
        Activity main = publishWithStatus(1);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("开店提示", ((TextView) gate.findViewById(R.id.tvTitle)).getText().toString());
        gate.findViewById(R.id.tvOk).performClick();
        assertNotNull(ApiServer.started(main, RegisterStoreActivity.class));
    }

    @Test
    public void publishingACaseWithTheServiceOpensTheReleaseScreen() throws Exception {
        // Status 0 has no gate: the release screen is started straight away.
        Activity main = publishWithStatus(0);
        assertNotNull(ApiServer.started(main, ResourceSchemeReleaseActivity.class));
    }

    /** Main screen, resource tab, "发布", with the server's publish permission answer. */
    private Activity publishWithStatus(int status) throws Exception {
        // The status is spliced into the JSON, so 2 becomes {"status":2}.
        api.data("resource/resource_case/checkPushAuth", "{\"status\":" + status + "}");
        // An empty case list, so the tab shows no rows around the publish button.
        api.data("resourcecase/index/getResourceCaseList", "{\"count\":0,\"list\":[]}");
        Activity main = api.open(MainActivity.class, null);
        main.findViewById(R.id.tvTab3).performClick();
        // The publish button exists only once the resource tab has been built.
        ApiServer.settle(() -> main.findViewById(R.id.publish) != null);
        main.findViewById(R.id.publish).performClick();
        // The latest dialog right after the click is taken to be the check's loading dialog.
        Dialog checking = ShadowDialog.getLatestDialog();
        // The recorded check request is taken and not examined.
        api.take("resource/resource_case/checkPushAuth");
        // the answer acted on: the check's loading dialog gone, a gate's dialog shown
        ApiServer.settle(() -> !checking.isShowing() && (status == 0 || ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null));
        // Main is returned so callers can see which screen it started.
        return main;
    }
}
