/*
 * Two salon screens against the mock server. The detail test waits for the salon's title, taps
 * follow and checks the POST to salon/collection, then taps enrol and checks the started intent
 * names SalonEnrollActivity with id 3. The enrolment test queues the price list, price computation
 * and order answers, adds one attendee through the form dialog, picks WeChat and pays, then checks
 * the order body and that no pay result screen opens, since no WeChat answer is ever delivered.
 */
package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.mine.PayResultActivity;

/** A salon's detail page shows the salon; following is sent to the server, enrolling opens the enrolment. */
@RunWith(RobolectricTestRunner.class)
public class SalonTest {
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
    public void showsTheSalonFollowsItAndOpensTheEnrolment() throws Exception {
        api.data("salon/detail", "{\"id\":3,\"title\":\"Tea Salon\",\"content\":\"<p>hi</p>\",\"stock\":5,"
                + "\"start_time\":1999990000,\"end_time\":2000000000,\"is_collect\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalonDetailActivity.class).putExtra("id", 3);
        SalonDetailActivity activity = api.open(SalonDetailActivity.class, intent);
        TextView name = activity.findViewById(R.id.tvName);
        ApiServer.settle(() -> "Tea Salon".contentEquals(name.getText()));
        assertEquals("Tea Salon", name.getText().toString());

        TextView follow = activity.findViewById(R.id.tvAttention);
        follow.performClick();
        RecordedRequest sent = api.take("salon/collection");
        assertEquals("POST", sent.getMethod());
        assertTrue(sent.getBody().readUtf8().contains("\"id\":3"));

        activity.findViewById(R.id.tvOk).performClick();
        // Robolectric hands back the first intent the activity started that is not yet consumed,
        // here the one from the enrol tap.
        Intent enrol = shadowOf(activity).getNextStartedActivity();
        assertEquals(SalonEnrollActivity.class.getName(), enrol.getComponent().getClassName());
        // The id reaches the enrolment as an int, the same 3 the detail screen was opened with.
        assertEquals(3, enrol.getIntExtra("id", 0));
    }

    @Test
    public void aWalletOrderStaysUnpaidWithoutTheServersWord() throws Exception {
        api.data("salon/buy/pricelist", "{\"salon_id\":3,\"title\":\"Tea Salon\",\"group_num\":1,\"pricelist\":"
                + "[{\"id\":1,\"name\":\"Seat\",\"status\":1}]}");
        api.data("salon/buy/compute", "{\"total_price\":\"100.00\",\"pay_price\":\"100.00\",\"list\":"
                + "[{\"sign_name\":\"Mia\",\"sign_mobile\":\"13800138000\",\"price_id\":1}]}");
        api.data("salon/buy/order", "{\"orderid\":\"o-1\",\"pay_price\":\"100.00\"}");
        // the privacy policy accepted: WeChat is registered
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalonEnrollActivity.class)
                .putExtra("id", 3).putExtra("salonName", "Tea Salon");
        SalonEnrollActivity activity = api.open(SalonEnrollActivity.class, intent);
        // Waiting for tvAdd's listener means the screen is ready to add an attendee; a tap before
        // that would do nothing.
        ApiServer.settle(() -> activity.findViewById(R.id.tvAdd).hasOnClickListeners());

        activity.findViewById(R.id.tvAdd).performClick();
        // The attendee form is a dialog; name and phone are typed before a price is chosen.
        android.app.Dialog form = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) form.findViewById(R.id.etName)).setText("Mia");
        ((android.widget.EditText) form.findViewById(R.id.etPhone)).setText("13800138000");
        androidx.recyclerview.widget.RecyclerView prices = form.findViewById(R.id.recyclerView);
        // The price rows are bound in a layout pass, so the first holder exists only after
        // settling; tapping its textView picks that price.
        ApiServer.settle(() -> prices.findViewHolderForAdapterPosition(0) != null);
        prices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView).performClick();
        form.findViewById(R.id.tvOk).performClick();
        TextView added = activity.findViewById(R.id.tvPersonNum);
        // The count label shows one added attendee; the compute answer's list holds that same
        // attendee.
        ApiServer.settle(() -> "（已添加1人）".contentEquals(added.getText()));

        // tvWx picks WeChat before tvPay sends the order, and the body is checked for platform 1.
        activity.findViewById(R.id.tvWx).performClick();
        activity.findViewById(R.id.tvPay).performClick();
        RecordedRequest order = api.take("salon/buy/order");
        assertNotNull(order);
        String body = order.getBody().readUtf8();
        assertTrue(body, body.contains("\"salon_id\":3") && body.contains("\"sign_name\":\"Mia\"") && body.contains("\"platform\":1"));
        // the order's answer handled: WeChat is asked to pay; it never answers here, so no result page opens
        ApiServer.settle(() -> activity.findViewById(R.id.tvPay).isEnabled());
        // Checked after the pay button is enabled again, so a result screen opened from the order
        // answer would already be recorded.
        assertNull(ApiServer.started(activity, PayResultActivity.class));
    }
}
