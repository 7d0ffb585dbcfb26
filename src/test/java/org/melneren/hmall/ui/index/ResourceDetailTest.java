package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.util.GsonUtil;

/** J10: a resource's detail page shows the server's resource, and collecting it is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDetailTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = new ApiServer().start();
        MyApplication.setLoginUser("token-1", GsonUtil.gson().fromJson("{\"id\":\"1\",\"nickname\":\"Mia\"}", LoginUser.class));
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    @Test
    public void showsTheResourceAndCollectsIt() throws Exception {
        api.data("shop/resource", "{\"id\":7,\"name\":\"Fox Lamp\",\"aword\":\"bright\",\"is_collect\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("rid", 7);
        ResourceDetailActivity activity = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        TextView collect = activity.findViewById(R.id.tvCollect);
        TextView name = activity.findViewById(R.id.tvName);
        for (int i = 0; i < 10 && !"Fox Lamp".contentEquals(name.getText()); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            ApiServer.settle(() -> "Fox Lamp".contentEquals(name.getText()));
        }
        assertEquals("Fox Lamp", name.getText().toString());
        assertEquals("收藏", collect.getText().toString());

        collect.performClick();
        for (int i = 0; i < 10 && !"已收藏".contentEquals(collect.getText()); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            ApiServer.settle(() -> "已收藏".contentEquals(collect.getText()));
        }
        assertEquals("已收藏", collect.getText().toString());
        RecordedRequest sent = api.take("resource/collect");
        assertEquals("POST", sent.getMethod());
        assertTrue(sent.getBody().readUtf8().contains("\"rid\":7"));
    }
}
