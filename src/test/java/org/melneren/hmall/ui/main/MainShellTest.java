package org.melneren.hmall.ui.main;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;

/** What the main screen does on each entry for a kept login, and the forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private ApiServer api;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
        // the home tab lists the requirements
        api.data("seekList", "{\"list\":[]}");
    }

    @After
    public void tearDown() throws Exception {
        // the test that brings an intent back to the main screen holds its controller itself
        if (controller != null) controller.pause().stop().destroy();
        api.stop();
    }

    /** The day's sign-in slides in its message; a newer version offers the update. */
    @Test
    public void entrySignsInAndOffersANewVersion() throws Exception {
        // The sign-in's msg is what tvMsgPrompt must show, word for word.
        api.answer("signin", "{\"code\":0,\"msg\":\"签到成功，积分+5\",\"data\":{\"sigin\":1,\"num\":5}}");
        // The version must read as newer than the app's own for the update dialog to appear.
        api.data("tools/version", "{\"app_version\":\"5.2.0\",\"content\":\"修复若干问题\",\"url\":\"https://dl.example/app.apk\",\"is_must_update\":0}");
        Activity main = api.open(MainActivity.class, null);

        assertEquals("POST", api.take("signin").getMethod());
        // The prompt and the dialog both come asynchronously. The null checks keep the poll from
        // throwing before they appear.
        ApiServer.settle(() -> main.findViewById(R.id.tvMsgPrompt) != null && dialogTitle() != null);
        assertEquals("签到成功，积分+5", ((TextView) main.findViewById(R.id.tvMsgPrompt)).getText().toString());
        assertEquals("发现新版本 5.2.0", dialogTitle());
    }

    /** A server answer "login expired" (code 2) logs out and opens the login screen. */
    @Test
    public void expiredLoginLeadsToTheLoginScreen() throws Exception {
        // Both the user info and the icon requests answer "expired", so whichever comes first sets
        // off the logout.
        api.answer("user/userinfo", "{\"code\":2,\"msg\":\"token expired\",\"data\":null}");
        api.answer("iconv2", "{\"code\":2,\"msg\":\"token expired\",\"data\":null}");
        api.data("seekList", "{\"list\":[]}");
        // Built directly so the test holds the controller, to deliver the returned intent itself.
        // tearDown destroys it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        // Wait for both the toast and the started intent, since either may come first.
        ApiServer.settle(() -> ShadowToast.showedToast("登录已失效，请重新登录") && shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));

        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // the main screen is already there: the intent comes back to it
        controller.newIntent(again);
        // Only once the intent comes back does the main screen go on to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The kept token is cleared to an empty string.
        assertEquals("", HMAgent.get().tryToken());
    }

    /**
     * The latest dialog's title, or null when there is no dialog or it has no tvTitle, so a poll
     * can call it before the dialog shows.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog.findViewById(R.id.tvTitle) == null) return null;
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }
}
