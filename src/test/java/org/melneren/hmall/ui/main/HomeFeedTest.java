/*
 * Drives MainActivity's home tab under Robolectric against a stubbed API server. Each test stubs
 * its endpoints before opening the screen, then reads the lists' rendered texts and the requests
 * the app sent. A fresh server is started and logged in before each test and stopped after it, so
 * no stubs or recorded requests carry over between tests. One test also writes a category cache to
 * disk and removes it at its end.
 */
package org.melneren.hmall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.util.FileUtil;

/** The home tab shows the server's recommended shops, resources and requirements, and the "最新" tab asks for the newest. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * A stub server is made for each test, and its login() gives the app a kept login before any
     * screen opens.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /** On the default screen the shops, the feed and the requirements show with room; "最新" asks for the newest. */
    @Test
    public void showsTheFeedAndTheRequirementsAndSwitchesToTheNewest() throws Exception {
        api.data("home/recommend", "{\"shop\":[{\"id\":1,\"shop_id\":5,\"title\":\"Cat Inn\"}]}");
        api.data("home/resource", "[{\"id\":7,\"name\":\"Fox Lamp\"},{\"id\":8,\"name\":\"Owl Desk\"}]");
        api.data("seek/Seeknew/seekList", "{\"count\":2,\"list\":[{\"id\":3,\"title\":\"Stage Rental\",\"act_yusuan\":\"500\"},{\"id\":4,\"title\":\"Light Show\"}]}");
        // The bidding list is stubbed empty so that request gets an answer as well.
        api.data("bidding/index/list", "{\"list\":[]}");
        MainActivity activity = api.open(MainActivity.class, null);
        RecyclerView shops = activity.findViewById(R.id.rvCatHouse);
        RecyclerView feed = activity.findViewById(R.id.rvMain);
        RecyclerView require = activity.findViewById(R.id.rvRequire);
        // The condition names the last entry of each stubbed list, so it holds only once every
        // list has drawn all its rows.
        ApiServer.settle(() -> shops.getAdapter().getItemCount() == 1 && ApiServer.texts(feed).contains("[Owl Desk]")
                && ApiServer.texts(require).contains("[Light Show]"));
        assertEquals(View.VISIBLE, shops.getVisibility());
        assertEquals(1, shops.getAdapter().getItemCount());
        // A positive height shows the list was laid out with room, not merely given an adapter.
        assertTrue(feed.getHeight() > 0);
        assertTrue(ApiServer.texts(feed).contains("[Fox Lamp]"));
        assertTrue(require.getHeight() > 0);
        // Title and budget appear in the same row's bracket pair, so the budget field is drawn
        // beside its title.
        assertTrue(ApiServer.texts(require).contains("[Stage Rental][500]"));
        // The first recorded resource request comes from the default tab, which asks with type 1.
        assertTrue(api.take("home/resource").getBody().readUtf8().contains("\"type\":1"));

        activity.findViewById(R.id.tvNewRes).performClick();
        RecordedRequest newest;
        // Requests are drained in arrival order; take gives null once none is left, which ends the
        // loop and makes the check below fail.
        while ((newest = api.take("home/resource")) != null && !newest.getBody().readUtf8().contains("\"type\":2")) {
            // the pages asked before the switch
        }
        assertTrue(newest != null);
    }

    /** Home data with a single topic activity: the rest of the home screen still shows. */
    @Test
    public void homeDataWithOneActivityStillShowsTheHotWords() throws Exception {
        api.data("seek/Seeknew/seekList", "{\"count\":0,\"list\":[]}");
        api.data("home", "{\"activity\":[{\"id\":1,\"title\":\"Spring Fair\"}],\"hotword\":[{\"id\":2,\"keyword\":\"Fox Lamp\"}]}");
        MainActivity activity = api.open(MainActivity.class, null);
        ApiServer.settle(() -> ApiServer.texts(activity).contains("热搜：Fox Lamp"));
        // The message argument prints the screen's texts if the hot word is missing.
        assertTrue(ApiServer.texts(activity), ApiServer.texts(activity).contains("[热搜：Fox Lamp]"));
    }

    /** The categories kept from the last start show first, then the server's list replaces them. */
    @Test
    public void theServersCategoriesReplaceTheKeptOnes() throws Exception {
        // The cache under key 1 holds an entry the server's list lacks, so the exact match below
        // shows the list was replaced rather than merged.
        FileUtil.saveCacheJson("[{\"id\":1,\"name\":\"Old Craft\"}]", 1);
        api.data("category", "[{\"id\":2,\"name\":\"Design\"}]");
        api.data("seekList", "{\"list\":[]}");
        MainActivity activity = api.open(MainActivity.class, null);
        View categories = activity.findViewById(R.id.vClassify);
        ApiServer.settle(() -> ApiServer.texts(categories).contains("[Design]"));
        assertEquals("[Design]", ApiServer.texts(categories));
        // Removes the key-1 cache written above so later tests start without it.
        FileUtil.deleteCacheJson(1);
    }
}
