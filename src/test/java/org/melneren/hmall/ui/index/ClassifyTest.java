/*
 * Opens the category page for parent category 2 against the mock server, waits for the first
 * resource to show, and checks that the list request carries cid 2. It then picks a sort in the
 * rank dialog and checks that a later list request carries gorder 2, reading the request count
 * first so the wait ends only on a request made after the pick.
 */
package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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

/** A category page lists the category's resources and asks again with the sort the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {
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
    public void listsTheCategoryAndSortsIt() throws Exception {
        api.data("category", "[{\"id\":2,\"name\":\"Design\",\"child\":[{\"id\":21,\"parent_id\":2,\"name\":\"Logo\"}]}]");
        api.data("resourcev2/category", "[{\"id\":7,\"name\":\"Fox Lamp\"}]");
        // parentId goes in as an int; the first list request is checked to send it as cid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class).putExtra("parentId", 2);
        ClassifyActivity activity = api.open(ClassifyActivity.class, intent);
        // the tabs' pages are made in the pager's layout pass, frame by frame
        ApiServer.settle(() -> ApiServer.find(activity, "Fox Lamp") != null);
        RecordedRequest first = api.take("resourcev2/category");
        assertTrue(first.getBody().readUtf8().contains("\"cid\":2"));

        activity.findViewById(R.id.tvRank).performClick();
        // Counted before the choice so the wait below tells a new request from the tabs' earlier
        // ones.
        int asked = api.server.getRequestCount();
        ApiServer.find(ShadowDialog.getLatestDialog(), "热门拨打").performClick();
        // the list refreshes once its pull-down animation has run
        ApiServer.settle(() -> api.server.getRequestCount() > asked);
        assertEquals("热门拨打", ((TextView) activity.findViewById(R.id.tvRank)).getText().toString());
        RecordedRequest sorted;
        // Takes list requests one by one, skipping those without gorder 2; it stops on the first
        // sorted one, or on null when none is left.
        while ((sorted = api.take("resourcev2/category")) != null && !sorted.getBody().readUtf8().contains("\"gorder\":2")) {
            // the tabs' first pages
        }
        assertTrue(sorted != null);
    }
}
