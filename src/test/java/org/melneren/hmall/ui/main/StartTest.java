package org.melneren.hmall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;

/**
 * The start, as a user makes it: LaunchActivity with the privacy consent accepted, the advert's
 * countdown passed, then the login landing or, with a kept login, the main screen. Each screen
 * reached is printed with what it shows (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, started before any screen opens and stopped in tearDown.
        api = new ApiServer().start();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    @Test
    public void withoutLoginTheStartEndsOnTheLoginLanding() throws Exception {
        assertEquals(LoginEnterActivity.class, start().getClass());
    }

    /** The start with a kept login, and at the first start: a pass-code in the clipboard is read once the consent is given. */
    @Test
    public void withAKeptLoginTheStartEndsOnTheMainScreen() throws Exception {
        // The login is kept before start() opens LaunchActivity, so the start finds it and ends on
        // the main screen.
        api.login();
        ((ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "￥heimaohui8F2K￥"));
        // the home tab's requirements: an empty page
        api.data("seek/Seeknew/seekList", "{\"count\":0,\"list\":[]}");
        assertEquals(MainActivity.class, start().getClass());
        // The clipboard text reaches index/scan unchanged, as its param query parameter.
        assertEquals("￥heimaohui8F2K￥", api.take("index/scan").getRequestUrl().queryParameter("param"));
    }

    /** Starts the app and returns the screen that the start ends on. */
    private Activity start() throws Exception {
        // The launch screen is opened with no extras, as the system would start it.
        Activity launch = api.open(LaunchActivity.class, null);
        show(launch);
        launch.findViewById(R.id.tvAgree).performClick();
        // The next started activity is read only after these 600 ms, so the advert screen must
        // have been started within them.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Activity advert = open(shadowOf(launch).getNextStartedActivity());
        // the countdown: 5 seconds, frame by frame
        for (int i = 0; i < 60; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // 60 steps of 100 ms give 6 s of looper time, one second past the 5-second countdown, so
        // the next screen has been started by now.
        return open(shadowOf(advert).getNextStartedActivity());
    }

    private Activity open(Intent intent) throws Exception {
        Activity activity = api.open(intent);
        show(activity);
        return activity;
    }

    /** Prints the screen and the texts it shows. */
    static void show(Activity activity) {
        System.out.println("[start] " + activity.getClass().getSimpleName() + ": " + ApiServer.texts(activity));
    }
}
