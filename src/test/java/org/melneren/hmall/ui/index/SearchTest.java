package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** J7: a keyword typed into the search box is searched on the server and its resources are listed. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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
    public void searchesAKeywordAndListsTheResources() throws Exception {
        api.data("resourcev3/search", "{\"count\":1,\"list\":[{\"id\":7,\"name\":\"Fox Lamp\",\"show_price\":\"9\","
                + "\"shop\":{\"name\":\"Cat Inn\"}}]}");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ApiServer.settle(() -> false);
        EditText box = activity.findViewById(R.id.etSearch);
        box.setText("lamp");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.rvResult);
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ApiServer.settle(() -> list.getAdapter().getItemCount() > 0);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        RecordedRequest sent = api.take("resourcev3/search");
        assertEquals("lamp", sent.getRequestUrl().queryParameter("keyword"));
    }
}
