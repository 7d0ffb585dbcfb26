/*
 * Drives two requirement screens through Robolectric against the ApiServer mock: each test queues
 * canned answers with api.data or api.answer, opens an activity, waits with ApiServer.settle until
 * the screen shows the answer, then takes the recorded request with api.take and checks its query
 * or body. The unlock test follows the detail screen from the call row through the pay dialog and
 * payment popup to the order request. The publish tests fill the form, pick type, city and date in
 * their dialogs, and check the region loading and the submission. setUp logs in and registers
 * WeChat before each test; tearDown stops the server after it.
 */
package org.melneren.hmall.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;

/** A requirement whose phone is unlocked by paying, and publishing a requirement. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * A new server is made in setUp for every test, so queued answers and recorded requests belong
     * to the test being run.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
        // the privacy consent was given on an earlier start: the WeChat SDK is registered
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    @Test
    public void unlockingTheRequestersPhoneOrdersItAndDialsNothingUnpaid() throws Exception {
        // Granted up front so a missing permission cannot be why no call intent is found at the
        // end; only the unpaid order is left to stop the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        api.data("seek/seek/detail", "{\"id\":7,\"uid\":\"2\",\"title\":\"展台搭建\",\"type\":1,\"status\":1,\"newtype1_id\":76,"
                + "\"file_name\":\"\",\"content\":\"上海车展\",\"user\":{\"id\":2,\"nickname\":\"Leo\"}}");
        // This answer to the phone check is what the screen turns into the dialog with "立即支付" that
        // the test waits for after tapping the call row.
        api.data("seek/Seeknew/checkMobile", "{\"state\":1,\"shop_state\":0,\"money\":9.9}");
        // Queued now so the order request sent from the popup's confirm gets an order id; the test
        // later waits for mCreateOrderResponse to be set from it.
        api.data("seek/buy/order", "{\"order_id\":\"o-7\"}");
        // The id goes in as the string "7", and the detail request is checked to carry it as
        // help_id.
        Activity screen = api.open(HelpDetailActivity.class, new Intent().putExtra("id", "7"));
        TextView title = screen.findViewById(R.id.tv_theme);
        ApiServer.settle(() -> "展台搭建".contentEquals(title.getText()));
        assertEquals("7", api.take("seek/seek/detail").getRequestUrl().queryParameter("help_id"));
        // a type-1 requirement is a request for help (求助), not an investment offer (招商)
        String shown = ApiServer.texts(screen);
        assertTrue(shown, shown.contains("[求]") && shown.contains("[求助中]"));
        screen.findViewById(R.id.ll_call).performClick();
        // The dialog is found by its button text, so the wait ends only once the pay dialog is the
        // latest dialog.
        ApiServer.settle(() -> ApiServer.find(ShadowDialog.getLatestDialog(), "立即支付") != null);
        assertEquals("2", api.take("seek/Seeknew/checkMobile").getRequestUrl().queryParameter("type"));
        ApiServer.find(ShadowDialog.getLatestDialog(), "立即支付").performClick();
        // Read straight after the click with no wait, so the popup must already be showing; if it
        // were not, the next line would throw a NullPointerException.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pay.getContentView().findViewById(R.id.tv_confirm).performClick();
        RecordedRequest order = api.take("seek/buy/order");
        assertNotNull(order);
        assertTrue(order.getBody().readUtf8().contains("\"id\":\"7\""));
        // The field is read off the activity: once set, the order answer has been handled, so the
        // checks below see the state after payment was asked for.
        ApiServer.settle(() -> ((HelpDetailActivity) screen).mCreateOrderResponse != null);
        // no wallet answers on this host: the order stays unpaid, nothing is bought and no call is placed
        assertFalse(ShadowToast.showedToast("购买成功"));
        Intent call;
        // Drains every started intent in order and skips each that is not ACTION_CALL; call ends
        // null only when none of them was a call.
        do call = shadowOf(screen).getNextStartedActivity();
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction()));
        assertNull(call);
    }

    @Test
    public void aFilledRequirementIsPublished() throws Exception {
        // One region with no children, so the city dialog offers just 上海, the name the body's
        // act_city must carry.
        api.data("tools/region", "[{\"region_id\":1,\"region_name\":\"上海\",\"region_code\":310000,\"child\":[]}]");
        Activity screen = api.open(HelpPublishActivity.class, null);
        ((EditText) screen.findViewById(R.id.etTitle)).setText("展台搭建");
        ((EditText) screen.findViewById(R.id.etBudget)).setText("5000");
        ((EditText) screen.findViewById(R.id.etContent)).setText("上海车展特装");
        ((EditText) screen.findViewById(R.id.etName)).setText("Mia");
        ((EditText) screen.findViewById(R.id.etMobile)).setText("13800000000");
        screen.findViewById(R.id.tvType).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 picks the list's second row, and the body is later checked for newtype1_id
        // 75.
        types.getListView().performItemClick(types.getListView(), 1, 1);
        // the regions come with the screen: until they are there, a tap only says they are loading
        ApiServer.settle(() -> screen.findViewById(R.id.tvCity).performClick() && ShadowDialog.getLatestDialog() != types);
        // The wait retaps until a new dialog opens, so this is the city dialog, not the type list
        // still recorded before it.
        Dialog cities = ShadowDialog.getLatestDialog();
        ApiServer.settle(() -> ApiServer.find(cities, "上海") != null);
        View province = ApiServer.find(cities, "上海");
        while (!province.hasOnClickListeners()) province = (View) province.getParent();
        province.performClick();
        cities.findViewById(R.id.tvOk).performClick();
        TextView date = screen.findViewById(R.id.tvDate);
        date.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date dialog's default date fills tvDate; the length check waits for that
        // text before submitting.
        ApiServer.settle(() -> date.length() > 0);
        screen.findViewById(R.id.tvSubmit).performClick();
        RecordedRequest sent = api.take("seek/seek/index");
        // If the screen refuses the form, no request is recorded, and the latest toast, given as
        // the message, says why.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), sent);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("\"title\":\"展台搭建\"") && body.contains("\"newtype1_id\":75")
                && body.contains("\"act_city\":\"上海\"") && body.contains("\"contact_mobile\":\"13800000000\""));
        ApiServer.settle(() -> screen.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCitiesCanBeChosenAfterTheRegionsFailedToLoad() throws Exception {
        // the screen's first load of the regions gets a gateway's error page; the next gets the regions
        api.answer("tools/region", "<html>502 Bad Gateway</html>",
                "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"region_id\":1,\"region_name\":\"上海\",\"region_code\":310000,\"child\":[]}]}");
        Activity screen = api.open(HelpPublishActivity.class, null);
        assertNotNull(api.take("tools/region"));
        // Retaps until a dialog appears; after the first region request got the error page, the
        // tap opens a dialog only once the regions have arrived.
        ApiServer.settle(() -> screen.findViewById(R.id.tvCity).performClick() && ShadowDialog.getLatestDialog() != null);
        Dialog cities = ShadowDialog.getLatestDialog();
        // If no dialog ever opened, the latest toast is shown as the failure message.
        assertNotNull(ShadowToast.getTextOfLatestToast(), cities);
        ApiServer.settle(() -> ApiServer.find(cities, "上海") != null);
        assertNotNull(ApiServer.find(cities, "上海"));
    }
}
