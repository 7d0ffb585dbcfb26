package org.melneren.hmall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.util.callback.OnResponseListener;

// The server's envelope {"code":..,"msg":..,"data":..} and what HttpUtil makes of each code.
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private final MockWebServer server = new MockWebServer();
    private final String baseUrl = MyApplication.BASE_URL;
    private Activity activity;
    // what the listener heard: the callback's name and its data
    private final AtomicReference<String> heard = new AtomicReference<>();
    private final AtomicReference<Object> data = new AtomicReference<>();
    private final AtomicBoolean done = new AtomicBoolean();

    private final OnResponseListener<List<BannerBean>> listener = new OnResponseListener<List<BannerBean>>() {
        @Override
        public void onSuccess(String msg, List<BannerBean> banners) {
            data.set(banners);
            heard.set("onSuccess");
        }

        @Override
        public void onFailure(int code, String msg, String raw) {
            data.set(code + " " + msg + " " + raw);
            heard.set("onFailure");
        }

        @Override
        public void onError() {
            heard.set("onError");
        }

        @Override
        public void anyhow() {
            done.set(true);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        MyApplication.BASE_URL = server.url("/").toString();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        MyApplication.BASE_URL = baseUrl;
        server.shutdown();
    }

    // the answer arrives on OkHttp's thread and is handed to the main looper; anyhow() comes last
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void get(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        HttpUtil.get("banner/index?type=6", activity, listener);
        await();
    }

    @Test
    public void code0GivesTheListenersTypedData() throws Exception {
        get("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"id\":3,\"jump_type_id\":7,\"jump_url\":\"https://x.example/a\"}]}");

        assertEquals("onSuccess", heard.get());
        BannerBean banner = ((List<BannerBean>) data.get()).get(0);
        assertEquals(7, banner.getJump_type_id());
        assertEquals("https://x.example/a", banner.getJump_url());
        assertEquals("/api/banner/index?type=6", server.takeRequest().getPath());
    }

    @Test
    public void code2SendsTheUserToLogInAgain() throws Exception {
        get("{\"code\":2,\"msg\":\"token expired\",\"data\":null}");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("gotoLogin", false));
        assertNull(heard.get());
    }

    @Test
    public void anotherCodeGivesOnFailureWithTheRawData() throws Exception {
        get("{\"code\":5,\"msg\":\"sold out\",\"data\":{\"left\":0}}");

        assertEquals("onFailure", heard.get());
        assertEquals("5 sold out {\"left\":0}", data.get());
    }

    @Test
    public void networkErrorGivesOnErrorAndAToast() throws Exception {
        server.shutdown();
        HttpUtil.get("banner/index?type=6", activity, listener);
        await();

        assertEquals("onError", heard.get());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
