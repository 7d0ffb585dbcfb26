/*
 * Tests a shop's homepage and its shop-scoped resource screens under Robolectric against a
 * logged-in mock API. Each test sets its answers first and then opens the screen with shopId 5.
 * The tests cover the header and the follow request, the category picker of the resource filter,
 * and the paging and refresh of the resources tab. The tab tests switch the ViewPager to page 1
 * and find the list and its SmartRefreshLayout by walking up from a shown row. The drag is built
 * from raw MotionEvents, and request counts are checked by draining api.take until it returns
 * null.
 */
package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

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
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.cathouse3.store.ResourceFilterActivity;

/** A shop's homepage shows the shop's header, and following it is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class ShopIndexTest {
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
    public void showsTheShopAndFollowsIt() throws Exception {
        // fans_num 3 is what storeFans must show, and is_focus 0 is the unfollowed state in which
        // the button must read 关注.
        api.data("shop/shop_index_count", "{\"name\":\"Cat Inn\",\"area_name\":\"Hangzhou\",\"fans_num\":3,"
                + "\"focus_num\":2,\"create_year\":4,\"is_focus\":0,"
                + "\"count_resource\":0,\"count_seek\":0,\"case_num\":0,\"praise_num\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("shopId", 5);
        IndexActivity activity = api.open(IndexActivity.class, intent);
        TextView name = activity.findViewById(R.id.storeName);
        // The other header fields come in the same answer as the name, so they are read only once
        // the name has arrived.
        ApiServer.settle(() -> "Cat Inn".contentEquals(name.getText()));
        assertEquals("Cat Inn", name.getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.storeFans)).getText().toString());

        TextView follow = activity.findViewById(R.id.storeFollow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The follow must be a POST carrying shop_id 5, the id given in the intent.
        RecordedRequest sent = api.take("shop/like");
        assertEquals("POST", sent.getMethod());
        assertTrue(sent.getBody().readUtf8().contains("\"shop_id\":5"));
    }

    /** The shop's resource search: a category without sub-categories is offered in the picker beside the others. */
    @Test
    public void resourceSearchOffersACategoryWithoutSubCategories() throws Exception {
        // Category 5 has no child list, while category 2 has child 21; the picker must list both
        // 布偶猫 and 蓝猫.
        api.data("category", "[{\"id\":5,\"name\":\"布偶猫\"},{\"id\":2,\"name\":\"英短\",\"child\":[{\"id\":21,\"name\":\"蓝猫\"}]}]");
        // An empty resource list, so the filter screen's own list request gets an answer.
        api.data("resourcev2/category", "[]");
        Activity filter = api.open(ResourceFilterActivity.class, new Intent().putExtra("shopId", 5));
        TextView classify = filter.findViewById(R.id.tvClassify);
        // the picker opens once the categories have come
        ApiServer.settle(() -> {
            if (ShadowDialog.getLatestDialog() == null) classify.performClick();
            return ApiServer.find(ShadowDialog.getLatestDialog(), "蓝猫") != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull(ApiServer.find(picker, "布偶猫"));
        assertNotNull(ApiServer.find(picker, "蓝猫"));
    }

    /** The shop's resources tab: once the list has come to its end, pulling it up asks for no page again. */
    @Test
    public void theResourcesTabAsksForThePageAfterTheLastOnlyOnce() throws Exception {
        // Builds a JSON array of ten resources, ids 1 to 10 named Cat 1 to Cat 10, with a comma
        // before every item except the first.
        StringBuilder page = new StringBuilder("[");
        for (int i = 1; i <= 10; i++) {
            page.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"Cat ").append(i)
                    .append("\",\"show_price\":\"1\",\"copyright\":0}");
        }
        api.data("shop/shop_index_count", "{\"name\":\"Cat Inn\",\"is_focus\":0,\"count_resource\":10,\"case_num\":0}");
        // Two answers for the same path: the ten-row page first, then an empty array for the next
        // page, which ends the list.
        api.data("resourcev2/category", page + "]", "[]");
        api.data("getResourceCaseList", "{\"list\":[]}");
        IndexActivity activity = api.open(IndexActivity.class, new Intent().putExtra("shopId", 5));
        ((ViewPager) activity.findViewById(R.id.storeViewPager)).setCurrentItem(1);
        ApiServer.settle(() -> ApiServer.find(activity, "Cat 1") != null);
        // The list is the parent of the Cat 1 row, and the list's own parent is the refresh layout
        // used below.
        RecyclerView list = (RecyclerView) ApiServer.row(activity, "Cat 1").getParent();
        // Scrolls 10000 px on each pass until the end footer 没有更多了 appears, which means the empty
        // second page has come back.
        ApiServer.settle(() -> {
            list.scrollBy(0, 10000);
            return ApiServer.find(activity, "没有更多了") != null;
        });
        // the user pulls the ended list up
        SmartRefreshLayout layout = (SmartRefreshLayout) list.getParent();
        // The drag starts only once the layout is idle, so a load still running cannot take the
        // gesture.
        ApiServer.settle(() -> layout.getState() == RefreshState.None);
        // The drag starts at the centre, moves up 50 and then 600 px within 30 ms, and lifts; an
        // upward pull is what asks for more at the end of a list.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y - 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y - 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y - 600, 0));
        // A condition that never holds lets the full 1000 pass, so a repeated page-2 request would
        // arrive before the count.
        ApiServer.settle(() -> false, 1000);
        int afterTheFirst = 0;
        RecordedRequest sent;
        // Drains every recorded category request; only bodies with p 2 count, so the page-1
        // request is ignored and exactly one page-2 request must have gone out.
        while ((sent = api.take("resourcev2/category")) != null) {
            if (sent.getBody().readUtf8().contains("\"p\":2")) afterTheFirst++;
        }
        assertEquals(1, afterTheFirst);
    }

    /** The shop's resources tab: a refresh that finds no resources leaves none of the old rows. */
    @Test
    public void aRefreshWithoutResourcesEmptiesTheResourcesTab() throws Exception {
        api.data("shop/shop_index_count", "{\"name\":\"Cat Inn\",\"is_focus\":0,\"count_resource\":1,\"case_num\":0}");
        // One row first, then an empty array as the answer to the refresh.
        api.data("resourcev2/category", "[{\"id\":1,\"name\":\"Cat 1\",\"show_price\":\"1\",\"copyright\":0}]", "[]");
        api.data("getResourceCaseList", "{\"list\":[]}");
        IndexActivity activity = api.open(IndexActivity.class, new Intent().putExtra("shopId", 5));
        ((ViewPager) activity.findViewById(R.id.storeViewPager)).setCurrentItem(1);
        ApiServer.settle(() -> ApiServer.find(activity, "Cat 1") != null);
        // Two parents up from the row: first the RecyclerView, then its SmartRefreshLayout.
        SmartRefreshLayout layout = (SmartRefreshLayout) ApiServer.row(activity, "Cat 1").getParent().getParent();
        ApiServer.settle(() -> layout.getState() == RefreshState.None);
        // Starts a refresh as a pull would; this request gets the empty answer.
        layout.autoRefresh();
        ApiServer.settle(() -> ApiServer.find(activity, "Cat 1") == null);
        // Cat 1 must be gone, not left beside an empty result.
        assertNull(ApiServer.find(activity, "Cat 1"));
    }
}
