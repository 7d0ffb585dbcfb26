package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;

/** A keyword typed into the search box is searched on the server and its resources are listed, each with its shop. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    @Test
    public void searchesAKeywordAndListsTheResources() throws Exception {
        api.data("resourcev3/search", "{\"count\":1,\"list\":[{\"id\":7,\"name\":\"Fox Lamp\",\"show_price\":\"9\","
                + "\"shop\":{\"id\":5,\"name\":\"Cat Inn\"}}]}");
        SearchActivity activity = api.open(SearchActivity.class, null);
        EditText box = activity.findViewById(R.id.etSearch);
        box.setText("lamp");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.rvResult);
        ApiServer.settle(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        RecordedRequest sent = api.take("resourcev3/search");
        assertEquals("lamp", sent.getRequestUrl().queryParameter("keyword"));
        // the row's shop name opens that shop
        ApiServer.find(activity, "Cat Inn").performClick();
        assertEquals(5, ApiServer.started(activity, IndexActivity.class).getIntExtra("shopId", 0));
    }

    /** While the hot list refreshes, a switch of the hot tabs is refused: the tab stays on the list shown. */
    @Test
    public void aHotTabSwitchDuringARefreshIsRefused() throws Exception {
        api.data("search/hot", "[{\"id\":3,\"name\":\"星河猫舍\"}]");
        SearchActivity activity = api.open(SearchActivity.class, null);
        SmartRefreshLayout hot = activity.findViewById(R.id.srlHot);
        ApiServer.settle(() -> hot.getState() == RefreshState.None);
        CommonTabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        // 热搜店铺, then 热搜资源 while the shops are still on their way
        tabViews.getChildAt(1).performClick();
        tabViews.getChildAt(0).performClick();
        ApiServer.settle(() -> hot.getState() == RefreshState.None);
        assertEquals(1, tabs.getCurrentTab());
    }
}
