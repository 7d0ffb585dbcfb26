package org.melneren.hmall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.index.publish.ConsultDetailActivity;
import org.melneren.hmall.ui.index.publish.ConsultListActivity;
import org.melneren.hmall.util.GsonUtil;

/** Real-name authentication (J24), follows (J25) and the consult records (J29), with a kept login. */
@RunWith(RobolectricTestRunner.class)
public class MineMoreTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = new ApiServer().start();
        Field agent = HMAgent.class.getDeclaredField("instance");
        agent.setAccessible(true);
        agent.set(null, null);
        MyApplication.setLoginUser("token-1", GsonUtil.gson().fromJson("{\"id\":\"1\",\"nickname\":\"Mia\"}", LoginUser.class));
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /** J24: both ID card sides are uploaded, then name, number and the two addresses go to user/realname. */
    @Test
    public void realNameAuthUploadsBothSidesThenSubmits() throws Exception {
        api.data("tools/uploads", "[\"http://img/side.png\"]");
        RealNameAuthActivity screen = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etName)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.etIdCard)).setText("11010119900307123X");
        pick(screen, R.id.ivIdCard1, 1004);
        pick(screen, R.id.ivIdCard2, 1005);
        screen.findViewById(R.id.tvOk).performClick();
        MineTest.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        RecordedRequest sent = api.take("user/realname");
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("11010119900307123X") && body.contains("http://img/side.png,http://img/side.png"));
    }

    /** J25: the follows tab lists the followed shops; deleting one asks, drops the row and sends shop/like DELETE. */
    @Test
    public void unfollowAShop() throws Exception {
        api.data("user/collect", "[{\"id\":1,\"shop_id\":77,\"name\":\"Blue Cat Store\",\"logo\":\"\"}]");
        AttentionCollectionActivity screen = Robolectric.buildActivity(AttentionCollectionActivity.class).setup().get();
        MineTest.await(() -> MineTest.texts(screen).contains("Blue Cat Store"));
        android.view.View delete = screen.getWindow().getDecorView().findViewById(R.id.ivDelete);
        delete.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        RecordedRequest sent = api.take("shop/like");
        assertEquals("DELETE", sent.getMethod());
        assertTrue(sent.getBody().readUtf8().contains("77"));
        MineTest.await(() -> !MineTest.texts(screen).contains("Blue Cat Store"));
        assertTrue(!MineTest.texts(screen).contains("Blue Cat Store"));
    }

    /** Taps an ID card picture and answers the picker with a photo file. */
    private static void pick(RealNameAuthActivity screen, int view, int requestCode) throws Exception {
        screen.findViewById(view).performClick();
        File photo = File.createTempFile("idcard", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        Intent picked = PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media)));
        // the picker's own tap guard may swallow the tap after other tests moved the clock: answer
        // the screen's request (1004 front, 1005 back) directly
        screen.onActivityResult(requestCode, Activity.RESULT_OK, picked);
    }

    /** J29: the consult records list the consulted resources; a tap opens the consult's detail. */
    @Test
    public void consultListOpensTheDetail() throws Exception {
        api.data("consult/consult/userConsultList", "{\"list\":[{\"id\":31,\"status\":1,\"create_time\":\"2026-12-01 10:00\","
                + "\"resource\":{\"name\":\"Cold storage in Tianjin\",\"cover_url\":\"\"}}]}");
        ConsultListActivity screen = Robolectric.buildActivity(ConsultListActivity.class).setup().get();
        MineTest.await(() -> MineTest.texts(screen).contains("Cold storage in Tianjin"));
        assertTrue(MineTest.texts(screen), MineTest.texts(screen).contains("未查看"));
        androidx.recyclerview.widget.RecyclerView list = find(screen.getWindow().getDecorView());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsultDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(31, next.getIntExtra("id", 0));
    }

    private static androidx.recyclerview.widget.RecyclerView find(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
