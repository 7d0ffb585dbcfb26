package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.util.GsonUtil;

/** J8: a category page lists the category's resources and asks again with the sort the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {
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
    public void listsTheCategoryAndSortsIt() throws Exception {
        api.data("category", "[{\"id\":2,\"name\":\"Design\",\"child\":[{\"id\":21,\"parent_id\":2,\"name\":\"Logo\"}]}]");
        api.data("resourcev2/category", "[{\"id\":7,\"name\":\"Fox Lamp\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class).putExtra("parentId", 2);
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        // the tabs' pages are made in the pager's layout pass, frame by frame
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ApiServer.settle(() -> activity.getSupportFragmentManager().getFragments().size() > 0);
        }
        ApiServer.settle(() -> false);
        RecordedRequest first = api.take("resourcev2/category");
        assertTrue(first.getBody().readUtf8().contains("\"cid\":2"));

        activity.findViewById(R.id.tvRank).performClick();
        Dialog sorts = ShadowDialog.getLatestDialog();
        click(sorts.getWindow().getDecorView(), "热门拨打");
        for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ApiServer.settle(() -> false);
        assertEquals("热门拨打", ((TextView) activity.findViewById(R.id.tvRank)).getText().toString());
        RecordedRequest sorted;
        while ((sorted = api.take("resourcev2/category")) != null && !sorted.getBody().readUtf8().contains("\"gorder\":2")) {
            // the tabs' first pages
        }
        assertTrue(sorted != null);
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
