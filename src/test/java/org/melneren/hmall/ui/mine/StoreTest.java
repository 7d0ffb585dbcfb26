/*
 * Drives the merchant-store screens under Robolectric against ApiServer, a mock backend that each
 * test primes with answers before opening an activity. Each test then checks the requests the
 * server recorded, the screen's views, toasts and dialogs, and the intents the screen fired. setUp
 * starts a fresh server and sets the login user on MyApplication before any screen opens, and
 * tearDown stops the server, so no primed answer carries over to the next test. Loads finish
 * asynchronously, so tests wait with settle, which polls a condition, instead of asserting right
 * after open.
 */
package org.melneren.hmall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.melneren.hmall.ApiServer.find;
import static org.melneren.hmall.ApiServer.settle;
import static org.melneren.hmall.ApiServer.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CustomerInfo;
import org.melneren.hmall.entity.Staff;
import org.melneren.hmall.ui.cathouse2.AddStaffActivity;
import org.melneren.hmall.ui.cathouse3.RegisterStoreActivity;
import org.melneren.hmall.util.GsonUtil;

/** The merchant store (Area 6): opening a store, the staff list. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start();
        MyApplication.setLoginUser("token-1", GsonUtil.gson().fromJson("{\"id\":\"1\",\"nickname\":\"Mia\",\"account\":\"13800000001\"}", LoginUser.class));
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /** The quick entry sends the store's name once the agreement is ticked. */
    @Test
    public void registerStoreSendsTheName() throws Exception {
        // A null intent opens the screen with no extras.
        Activity a = api.open(RegisterStoreActivity.class, null);
        ((EditText) a.findViewById(R.id.etName)).setText("星河猫舍");
        // This first click comes before rbCheck is ticked, so it is expected to be refused with
        // the agreement toast and send no request.
        a.findViewById(R.id.tvOk).performClick();
        assertEquals("请阅读且同意《星河商户通店铺协议》", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rbCheck).performClick();
        a.findViewById(R.id.tvOk).performClick();
        // take returns the request the mock server recorded for that path, so the body can be
        // checked for the typed name.
        RecordedRequest r = api.take("shop/apply/app");
        assertEquals("POST", r.getMethod());
        assertTrue(r.getBody().readUtf8().contains("星河猫舍"));
        // The screen finishes only after the answer is handled asynchronously, so the test waits
        // for isFinishing; the latest toast is the failure message, so a failed run shows what the
        // screen reported instead.
        settle(a::isFinishing);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), a.isFinishing());
    }

    /** With no application yet, the ID card images come from the real-name record. */
    @Test
    public void applicationTakesTheIdCardsFromTheRealNameRecord() throws Exception {
        // answer supplies a whole envelope, here code 1 with null data, which is the "no
        // application yet" case this test needs.
        api.answer("shop", "{\"code\":1,\"msg\":\"no application\",\"data\":null}");
        // idcard_url holds two image URLs joined by a comma, front then back, both served by the
        // same mock server so the screen can load them.
        api.data("user/realname", "{\"status\":1,\"name\":\"Mia\",\"idcard_url\":\""
                + api.server.url("/front.png") + "," + api.server.url("/back.png") + "\"}");
        Activity a = api.open(ApplyPersonalCatHouseActivity.class, null);
        // Waiting for the realname request shows the screen asked for the record; settle with a
        // condition that never holds then just lets pending work run for the given bound of 300.
        api.take("user/realname");
        settle(() -> false, 300);
        // Submitting with no store name entered is refused with the name prompt.
        a.findViewById(R.id.tvOk).performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
    }

    /** The owner sees the staff list and the add button opens the add screen. */
    @Test
    public void staffListShowsMembers() throws Exception {
        // The payload holds two members with auth 1 and 3; the screen must list the second by name
        // and show the "[员工]" text.
        api.data("shop/member", "[{\"id\":1,\"name\":\"老板娘\",\"account\":\"13800000001\",\"auth\":1},"
                + "{\"id\":2,\"name\":\"小王\",\"account\":\"13800000002\",\"auth\":3}]");
        // authType 1 is the value under which the test expects the "解散店铺" entry to be shown.
        Intent intent = new Intent().putExtra("authType", 1);
        Activity a = api.open(StaffManageActivity.class, intent);
        settle(() -> texts(a).contains("小王"));
        // texts(a) is also the failure message, so a failed check prints everything on the screen.
        assertTrue(texts(a), texts(a).contains("[小王]") && texts(a).contains("[员工]"));
        assertTrue(texts(a).contains("解散店铺"));
        a.findViewById(R.id.tvAdd).performClick();
        // getNextStartedActivity reads the intent the click fired; Robolectric does not start that
        // activity.
        assertEquals(AddStaffActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picking the new staff member: 确定 waits for a choice, then returns the chosen one. */
    @Test
    public void selectStaffWaitsForAChoice() throws Exception {
        api.data("shop/member_list", "[{\"id\":2,\"nickname\":\"小王\",\"account\":\"13800000002\"}]");
        Activity a = api.open(SelectStaffActivity.class, null);
        // row finds a list row by its text, here the nickname and account joined by " | ".
        settle(() -> ApiServer.row(a, "小王 | 13800000002") != null);
        // With nothing chosen, 确定 must leave the screen open.
        a.findViewById(R.id.tvOk).performClick();
        assertFalse(a.isFinishing());
        ApiServer.row(a, "小王 | 13800000002").performClick();
        a.findViewById(R.id.tvOk).performClick();
        assertTrue(a.isFinishing());
        // The result intent carries the chosen Staff as the parcelable extra "info", and its id 2
        // matches the payload.
        assertEquals(2, ((Staff) shadowOf(a).getResultIntent().getParcelableExtra("info")).getId());
    }

    /** A listed resource of mine is taken off the shelf after the confirm. */
    @Test
    public void resourceTakenOffTheShelf() throws Exception {
        // uid 1 equals the logged-in user's id and status 1 is the state the test expects to be
        // shown as "[已上架]" with a "[下架]" action.
        api.data("shop/resource", "[{\"id\":42,\"uid\":1,\"name\":\"布偶猫配种\",\"status\":1,\"price\":\"100\",\"price_max\":\"200\","
                + "\"user\":{\"nickname\":\"Mia\",\"account\":\"13800000001\"}}]");
        Intent intent = new Intent().putExtra("authType", 1);
        Activity a = api.open(ResourceManagementActivity.class, intent);
        settle(() -> ApiServer.row(a, "布偶猫配种") != null);
        assertTrue(texts(a), texts(a).contains("[已上架]") && texts(a).contains("[下架]"));
        find(a, "下架").performClick();
        // The shelf request is sent only once the dialog's 确定 is pressed.
        find(ShadowDialog.getLatestDialog(), "确定").performClick();
        RecordedRequest r = api.take("resource/resource/shelf");
        assertEquals("POST", r.getMethod());
        // The resource id goes out as the string "42" under "ids".
        assertTrue(r.getBody().readUtf8().contains("\"ids\":\"42\""));
    }

    /** "上传资源" on the console's workbench opens the publish form, its category row shown. */
    @Test
    public void uploadOpensThePublishForm() throws Exception {
        Activity console = api.open(CatHouseManagementActivity.class, null);
        find(console, "上传资源").performClick();
        // started returns the intent the click fired, and open launches it as a real activity,
        // because Robolectric does not start it on its own.
        Activity form = api.open(ApiServer.started(console, PublishResourceActivity.class));
        View classify = form.findViewById(R.id.rvClassify);
        // The classify view has zero height until it is laid out, so the test waits for a height
        // before reading its texts.
        settle(() -> classify.getHeight() > 0);
        assertTrue(texts(classify).contains("[主分类-次分类]"));
    }

    /** Editing a resource, its service region stays when the region picker is confirmed unchanged. */
    @Test
    public void editedResourceKeepsItsRegionThroughThePicker() throws Exception {
        // The region list and the resource's location share the region code 310000, so the picker
        // can match the saved region.
        api.data("tools/region", "[{\"region_id\":1,\"region_name\":\"上海\",\"region_code\":310000,\"child\":[]}]");
        api.data("shop/resource", "{\"id\":42,\"name\":\"布偶猫配种\",\"category_new\":[],"
                + "\"location\":[{\"region_code\":310000,\"region_name\":\"上海\"}]}");
        Activity form = api.open(PublishResourceActivity.class, new Intent().putExtra("rid", 42));
        TextView region = form.findViewById(R.id.shopLocation);
        // The region text is filled only after the detail for rid 42 loads.
        settle(() -> "上海".contentEquals(region.getText()));
        region.performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null);
        // Confirming the picker without changing anything must leave the region text as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("上海", region.getText().toString());
    }

    /** A customer's visit record lists the resources the customer viewed. */
    @Test
    public void customerVisitRecordListsViews() throws Exception {
        api.data("shop/userView", "[{\"name\":\"布偶猫配种\",\"create_time\":1764547200}]");
        CustomerInfo info = GsonUtil.gson().fromJson("{\"uid\":9,\"nickname\":\"访客小李\",\"account\":\"13800000009\"}", CustomerInfo.class);
        // The CustomerInfo goes in as the "info" extra, and its uid 9 must reach the request.
        Activity a = api.open(CustomerVisitRecordActivity.class, new Intent().putExtra("info", info));
        settle(() -> texts(a).contains("布偶猫配种"));
        assertTrue(texts(a), texts(a).contains("[访客小李]"));
        assertTrue(texts(a), texts(a).contains("[布偶猫配种]"));
        // getPath includes the query string, so the check finds uid=9 there.
        assertTrue(api.take("shop/userView").getPath().contains("uid=9"));
    }
}
