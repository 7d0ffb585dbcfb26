/*
 * Tests the requirement square's lists, the publish button's two entries and a bidding detail
 * whose contact is locked behind membership, all against the ApiServer mock. setUp starts the
 * server and logs in through login(). Each test primes the endpoints it needs, opens the activity,
 * waits with settle, and then checks the recorded requests and the intents the screen fires.
 */
package org.melneren.hmall.ui.require;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.ui.BidingDetailActivity;
import org.melneren.hmall.ui.help.HelpBussActivity;
import org.melneren.hmall.ui.help.HelpDetailActivity;
import org.melneren.hmall.ui.scheme.OpenVipActivity;

/** The requirement square's lists, a bidding entry whose contact needs membership, and the publish button's two entries. */
@RunWith(RobolectricTestRunner.class)
public class RequireTest {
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
    public void theSquareListsSuppliersWantedAndOpensTheRequirement() throws Exception {
        api.data("seek/Seeknew/seekList", "{\"count\":1,\"list\":[{\"id\":7,\"title\":\"展台搭建\",\"status\":1,\"act_yusuan\":\"5000\"}]}");
        Activity screen = api.open(RequireActivity.class, null);
        // The list loads asynchronously, so the test waits until the row with that title exists.
        ApiServer.settle(() -> ApiServer.row(screen, "展台搭建") != null);
        // 找供应商 asks for type 76 (the pager loads its neighbour 代写方案, type 75, too)
        RecordedRequest list;
        // This drains recorded seekList requests until one has type=76; a null from take ends the
        // loop, so assertNotNull fails instead of the loop spinning forever.
        do list = api.take("seek/Seeknew/seekList");
        while (list != null && !"76".equals(list.getRequestUrl().queryParameter("type")));
        assertNotNull(list);
        // see_detail is a view inside the row, not the row itself.
        ApiServer.row(screen, "展台搭建").findViewById(R.id.see_detail).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id extra is the string "7", although the payload gives the id as a number.
        assertEquals("7", next.getStringExtra("id"));
    }

    @Test
    public void publishingOffersARequirementAndARecruitment() throws Exception {
        // Both lists answer empty, so the screen opens without rows.
        api.data("seekList", "{\"list\":[]}");
        api.data("bidding/index/list", "{\"list\":[]}");
        Activity screen = api.open(RequireActivity.class, null);
        // One click on the publish button must make both entries, vXq and vZs, visible.
        screen.findViewById(R.id.ivPublish).performClick();
        View recruit = screen.findViewById(R.id.vZs);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vXq).getVisibility());
        assertEquals(View.VISIBLE, recruit.getVisibility());
        recruit.performClick();
        // started is non-null only if the click launched HelpBussActivity.
        assertNotNull(ApiServer.started(screen, HelpBussActivity.class));
    }

    @Test
    public void aBiddingHidesItsContactBehindMembership() throws Exception {
        // The payload has price "0", is_vip 0 and a masked phone; the test expects "未公布价格" and the
        // contact button shown.
        api.data("bidding/index/detail", "{\"id\":3,\"title\":\"会展招标\",\"price\":\"0\",\"is_vip\":0,\"phone\":\"***\"}");
        Activity screen = api.open(BidingDetailActivity.class, new Intent().putExtra("id", "3"));
        TextView title = screen.findViewById(R.id.title);
        ApiServer.settle(() -> "会展招标".contentEquals(title.getText()));
        // The detail is requested with bidding_id taken from the "id" extra.
        assertEquals("3", api.take("bidding/index/detail").getRequestUrl().queryParameter("bidding_id"));
        assertEquals("未公布价格", ((TextView) screen.findViewById(R.id.price)).getText().toString());
        View seeContact = screen.findViewById(R.id.see_contact);
        assertEquals(View.VISIBLE, seeContact.getVisibility());
        // Tapping the contact opens a dialog, and its "立即开通" button leads to OpenVipActivity.
        seeContact.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ApiServer.find(dialog, "立即开通").performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
