/*
 * Exercises the store console's screens under Robolectric against a logged-in mock API. They
 * include the workbench and the older console's header, the message lists and their mark-read
 * requests, ad slots and keyword promotion, a resource's figures, the rankings filter, a picture
 * post and taking a case down. Each test sets its answers, opens a screen directly or follows the
 * intent another screen started, taps views, and then checks either the shown texts or the method,
 * path, query and body of the requests taken from the server. Two tests first set static state:
 * the WeChat SDK registration, and the Utils OSS endpoint and keys.
 */
package org.melneren.hmall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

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
import org.melneren.hmall.ui.cathouse2.ManagementActivity;
import org.melneren.hmall.ui.cathouse3.CatHouseMainActivity;
import org.melneren.hmall.ui.cathouse3.message.MessageListActivity;
import org.melneren.hmall.ui.cathouse3.platformindex.RankingListActivity;
import org.melneren.hmall.ui.cathouse3.resource.ResourceDetailActivity;
import org.melneren.hmall.ui.discovery.PublishActivity;
import org.melneren.hmall.ui.index.CatHouseDynamicActivity;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.util.Utils;

/** The store console (Area 6): the workbench, the message centre, the shop's dynamics. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /** The console's workbench shows the shop's name and its review state. */
    @Test
    public void workbenchShowsTheShop() throws Exception {
        // A shop with status 1, is_vip 0 and type 1; the workbench must show its name and the
        // review text 审核中... for this status.
        api.data("shop", "{\"id\":7,\"name\":\"星河猫舍\",\"status\":1,\"is_vip\":0,\"type\":1}");
        Activity a = api.open(CatHouseManagementActivity.class, null);
        ApiServer.settle(() -> ApiServer.texts(a).contains("星河猫舍"));
        assertTrue(ApiServer.texts(a), ApiServer.texts(a).contains("[星河猫舍]"));
        assertTrue(ApiServer.texts(a).contains("[审核中...]"));
    }

    /** The My tab's shop panel of an open shop (type 2) whose status comes without shop data opens the console. */
    @Test
    public void myTabShopPanelWithoutShopDataOpensTheConsole() throws Exception {
        // Type 2 with only shop_id and no shop object is the case under test; the empty seek list
        // lets the My tab finish loading.
        api.data("shop/shop/shopType", "{\"type\":2,\"shop_id\":8}");
        api.data("seek/Seeknew/seekList", "{\"count\":0,\"list\":[]}");
        MainActivity main = api.open(MainActivity.class, null);
        main.findViewById(R.id.tvTab4).performClick();
        // 管理 appearing marks the shop panel as loaded before view1 is tapped.
        ApiServer.settle(() -> ApiServer.find(main, "管理") != null);
        main.findViewById(R.id.view1).performClick();
        assertNotNull(ApiServer.started(main, CatHouseManagementActivity.class));
    }

    /** The older console as the My tab opens it: the header shows the shop's name, level and balance. */
    @Test
    public void olderConsoleHeaderShowsNameLevelAndBalance() throws Exception {
        // The level name sits two levels deep, under level_info.shopgoods.name, and must show as
        // 黑金版.
        api.data("shop/shop/shopInfo", "{\"shop_name\":\"星河猫舍\",\"level_info\":{\"shopgoods\":{\"name\":\"黑金版\"}}}");
        api.data("shop/balance", "{\"canusefull\":128.5}");
        Activity a = api.open(ManagementActivity.class, new Intent().putExtra("shopId", 7));
        ApiServer.settle(() -> ApiServer.texts(a).contains("星河猫舍"));
        String shown = ApiServer.texts(a);
        // The balance is matched only by its end, 128.5], so text before the amount in the same
        // view still passes.
        assertTrue(shown, shown.contains("[星河猫舍]") && shown.contains("[黑金版]") && shown.contains("128.5]"));
    }

    /** The older console whose shop info is refused: its loading dialog goes. */
    @Test
    public void olderConsoleLetsGoOfItsLoadingWhenTheShopInfoFails() throws Exception {
        // The whole answer is given here, code 1 with a message and null data, so the app gets a
        // refusal instead of shop data.
        api.answer("shop/shop/shopInfo", "{\"code\":1,\"msg\":\"店铺不存在\",\"data\":null}");
        api.open(ManagementActivity.class, new Intent().putExtra("shopId", 7));
        assertNotNull(api.take("shop/shop/shopInfo"));
        // The dialog is captured right after opening, so a later dialog cannot take its place
        // during the wait.
        Dialog loading = ShadowDialog.getLatestDialog();
        ApiServer.settle(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
    }

    /** The message tab lists the messages; "all read" marks them read when some are unread. */
    @Test
    public void messageCentreListsAndMarksRead() throws Exception {
        // One unread message (is_read 0) and an unread count of 1, so the all-read action has
        // something to mark.
        api.data("user/message", "[{\"id\":1,\"type\":1,\"content\":\"您的店铺已通过审核\",\"create_time\":\"2026-12-01\",\"is_read\":0}]");
        api.data("system/message", "{\"num\":1}");
        Activity a = api.open(CatHouseManagementActivity.class, null);
        a.findViewById(R.id.rbMsg).performClick();
        ApiServer.settle(() -> ApiServer.texts(a).contains("您的店铺已通过审核"));
        assertTrue(ApiServer.texts(a), ApiServer.texts(a).contains("[您的店铺已通过审核]"));
        // ivRead must send a PUT to user/user/message, and the toast 一键已读成功 must follow.
        a.findViewById(R.id.ivRead).performClick();
        ApiServer.settle(() -> "一键已读成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("一键已读成功", ShadowToast.getTextOfLatestToast());
        RecordedRequest put = api.take("user/user/message");
        assertEquals("PUT", put.getMethod());
    }

    /** The store screen's message tab: 全部已读 in one category marks that category read. */
    @Test
    public void messageCategoryIsMarkedReadByItsType() throws Exception {
        // Four categories keyed by type as strings; only 4, 资源消息, has a count, and marking it read
        // must send type as the string "4".
        api.data("message/index/messageType", "{\"info\":{\"1\":{\"name\":\"系统消息\",\"count\":0},\"4\":{\"name\":\"资源消息\",\"count\":1},"
                + "\"5\":{\"name\":\"订单消息\",\"count\":0},\"6\":{\"name\":\"客户消息\",\"count\":0}}}");
        api.data("message/index/showMessage", "{\"list\":[]}");
        Activity store = api.open(CatHouseMainActivity.class, new Intent().putExtra("shopId", 7));
        store.findViewById(R.id.rbMsg).performClick();
        ApiServer.settle(() -> ApiServer.row(store, "资源消息") != null);
        ApiServer.row(store, "资源消息").performClick();
        // The message list opens from the intent the category row started, so it gets whatever
        // type extra the store screen passes.
        Activity list = api.open(ApiServer.started(store, MessageListActivity.class));
        list.findViewById(R.id.tv_clear_all).performClick();
        String body = api.take("message/index/readAllMessage").getBody().readUtf8();
        assertTrue(body, body.contains("\"type\":\"4\""));
    }

    /** The own dynamics list shows the shop's posts. */
    @Test
    public void dynamicsListShowsPosts() throws Exception {
        api.data("publish/manage", "[{\"id\":3,\"content\":\"新到一窝英短\",\"imgs\":[\"https://img.example/a.png\"],\"shop\":{\"id\":7,\"name\":\"星河猫舍\"},\"create_time\":\"2026-12-01 10:00\"}]");
        Activity a = api.open(CatHouseDynamicActivity.class, null);
        ApiServer.settle(() -> ApiServer.texts(a).contains("新到一窝英短"));
        assertTrue(ApiServer.texts(a), ApiServer.texts(a).contains("新到一窝英短"));
    }

    /** A chosen ad slot is applied for with its id. */
    @Test
    public void flowPopularizeAppliesForTheChosenSlot() throws Exception {
        // One ad slot with id 4; applying for it must send ids as the string "4".
        api.data("shop/extend", "[{\"id\":4,\"title\":\"APP首页轮播位\",\"money\":\"99\",\"unit\":\"天\"}]");
        Activity a = api.open(FlowPopularizeActivity.class, null);
        ApiServer.settle(() -> ApiServer.row(a, "APP首页轮播位") != null);
        ApiServer.row(a, "APP首页轮播位").performClick();
        a.findViewById(R.id.tvOk).performClick();
        RecordedRequest r;
        // The list fetch and the application use the same path, so requests are taken until the
        // POST appears; any others are skipped.
        do r = api.take("shop/extend"); while (r != null && !"POST".equals(r.getMethod()));
        assertTrue(r.getBody().readUtf8().contains("\"ids\":\"4\""));
        ApiServer.settle(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** A keyword promotion bought by WeChat orders the chosen package and count; unpaid while the server says so. */
    @Test
    public void keywordPromotionOrderedByWechat() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).initSDK();
        // shopType here carries only shop_id 7, which the order must send.
        api.data("shop/shop/shopType", "{\"shop_id\":7}");
        api.data("shop/extend", "[{\"id\":5,\"title\":\"布偶猫\",\"money\":\"30\",\"unit\":\"天\"}]");
        api.data("shop/addExtendOrder", "{\"orderid\":\"e-1\",\"appid\":\"wx1\",\"prepayid\":\"pre\"}");
        // Every status check gets status 1, so no 购买成功 toast may appear later.
        api.data("order", "{\"status\":1}");
        Activity a = api.open(FlowPopularizeActivity.class, new Intent());
        a.findViewById(R.id.tvTab3).performClick();
        ApiServer.settle(() -> ApiServer.find(a, "布偶猫") != null);
        // two units: "+" picks the package and counts up from one
        ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tvPlus).performClick();
        // The screen's tvOk opens a confirm dialog, and that dialog's own tvOk sends
        // addExtendOrder.
        a.findViewById(R.id.tvOk).performClick();
        ApiServer.settle(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        String body = api.take("shop/addExtendOrder").getBody().readUtf8();
        // extend_id 5 from the list, num 2 from the plus tap, shop_id 7 from shopType, and
        // platform 1 for WeChat.
        assertTrue(body, body.contains("\"extend_id\":5") && body.contains("\"num\":2") && body.contains("\"shop_id\":7") && body.contains("\"platform\":1"));
        // Lets the full 500 pass so any toast following the order has shown before the check.
        ApiServer.settle(() -> false, 500);
        assertNotEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    /** A resource's data page shows its views, calls and exposure for the day, and for the last week when asked. */
    @Test
    public void resourceDataShowsTheFigures() throws Exception {
        // sum_expourse_num 80 and sum_call_rate 25% are the figures checked on screen.
        api.data("resource/data_insight/filterSingle", "{\"info\":{\"name\":\"布偶猫配种\",\"show_price\":\"100\"},"
                + "\"sum_view_num\":12,\"sum_call_num\":3,\"sum_expourse_num\":80,\"sum_call_rate\":\"25%\"}");
        api.data("resource/detail/callRecode", "{\"list\":[]}");
        Intent intent = new Intent().putExtra("extraRid", "42");
        Activity a = api.open(ResourceDetailActivity.class, intent);
        ApiServer.settle(() -> ApiServer.texts(a).contains("布偶猫配种"));
        assertTrue(ApiServer.texts(a), ApiServer.texts(a).contains("[80]"));
        assertTrue(ApiServer.texts(a).contains("[25%]"));
        // The first request must carry rid 42, taken from the extraRid extra.
        assertTrue(api.take("filterSingle").getPath().contains("rid=42"));
        // 最近一周 asks for the seven days before today
        a.findViewById(R.id.tvFilter).performClick();
        // rb_2 is the week choice in the filter dialog, and tv_confirm applies it.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ApiServer.settle(() -> false, 300);
        RecordedRequest week = api.take("filterSingle");
        // For a run on day D, the week runs from D minus 7 to D minus 1 in LocalDate's ISO form,
        // so today is left out.
        assertEquals(LocalDate.now().minusDays(7).toString(), week.getRequestUrl().queryParameter("start_date"));
        assertEquals(LocalDate.now().minusDays(1).toString(), week.getRequestUrl().queryParameter("end_date"));
    }

    /** The rankings' day filter shows its choices; 近30天 asks the server for the 30-day ranking. */
    @Test
    public void rankingsFilterByThirtyDays() throws Exception {
        Activity screen = api.open(RankingListActivity.class, new Intent());
        // each of the three rankings (shops, resources, search words) has loaded its first list
        ApiServer.settle(() -> ApiServer.texts(screen).split("暂无数据").length > 3);
        ApiServer.find(screen, "近7天").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The choice must be laid out with a width above 0, not merely present, before it is
        // clicked.
        ApiServer.settle(() -> ApiServer.find(dialog, "近30天") != null && ApiServer.find(dialog, "近30天").getWidth() > 0);
        TextView days30 = ApiServer.find(dialog, "近30天");
        assertTrue(days30 != null && days30.getWidth() > 0 && days30.getHeight() > 0);
        days30.performClick();
        // Waits until the server has counted at least six requests, so the reload after the choice
        // has arrived.
        ApiServer.settle(() -> api.server.getRequestCount() >= 6);
        RecordedRequest r;
        // fullRank requests are taken until one carries rank_day_tyep 2, skipping the earlier
        // loads.
        do r = api.take("platform_data/index/fullRank"); while (r != null && !"2".equals(r.getRequestUrl().queryParameter("rank_day_tyep")));
        assertEquals("2", r.getRequestUrl().queryParameter("rank_day_tyep"));
        assertTrue(ApiServer.texts(screen).contains("[近30天]"));
    }

    /** A picture post from the dynamics list: the picture goes to the bucket, then publish carries its key. */
    @Test
    public void picturePostUploadsThenPublishes() throws Exception {
        // the bucket plays on the local server (an IP endpoint: the bucket is the path's first part)
        Utils.OSS_ENDPOINT = "http://127.0.0.1:" + api.server.getPort();
        // Fixed test keys; the endpoint above sends the upload to the local server.
        Utils.OSS_ACCESS_KEY_ID = "test-key";
        Utils.OSS_ACCESS_KEY_SECRET = "test-secret";
        api.data("publish/manage", "[]");
        Activity list = api.open(CatHouseDynamicActivity.class, null);
        list.findViewById(R.id.ivPublish).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvPic).performClick();
        // A three-byte temp file is enough, because the test checks the upload and its key, not
        // the image.
        File png = File.createTempFile("cat", ".png");
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        // Both the path and the compress path point to the file, so the post screen finds it
        // whichever one it reads.
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setCompressPath(png.getPath());
        // the gallery answers with the chosen picture
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Opened from the intent the dynamics list started after receiving the gallery's result.
        Activity publish = api.open(ApiServer.started(list, PublishActivity.class));
        ((EditText) publish.findViewById(R.id.etContent)).setText("新到一窝英短");
        publish.findViewById(R.id.tvPublish).performClick();
        // The publish screen finishing is the sign that upload and post are done.
        ApiServer.settle(publish::isFinishing);
        RecordedRequest put = api.take("/haimo/");
        assertEquals("PUT", put.getMethod());
        RecordedRequest post;
        do post = api.take("publish"); while (post != null && !"POST".equals(post.getMethod()));
        String body = post.getBody().readUtf8();
        // substring(7) drops the leading /haimo/ (seven characters), leaving the object key that
        // the post must send in imgs.
        assertTrue(body, body.contains("新到一窝英短") && body.contains("\"imgs\":\"" + put.getPath().substring(7) + "\""));
    }

    /** A message (jump type 202) opens the store screen; its cases tab lists the cases (one without its shop), and 下架 takes one down. */
    @Test
    public void resourceCaseIsTakenDown() throws Exception {
        api.data("user/message", "[{\"id\":2,\"type\":1,\"content\":\"资源案例已通过审核\",\"is_read\":1,\"jump_type_id\":202}]");
        api.data("shop/shop/shopType", "{\"shop_id\":7}");
        api.data("shop", "{\"id\":7,\"name\":\"星河猫舍\",\"auth\":1}");
        // The case's user has only a nickname and no shop, the case named in the test's comment.
        api.data("resource/resource_case/list", "{\"count\":1,\"list\":[{\"id\":11,\"title\":\"灯光案例\",\"status\":1,"
                + "\"status_name\":\"已上架\",\"zan_num\":0,\"collect_num\":0,\"share_num\":0,\"user\":{\"nickname\":\"Mia\"}}]}");
        Activity console = api.open(CatHouseManagementActivity.class, null);
        console.findViewById(R.id.rbMsg).performClick();
        ApiServer.settle(() -> ApiServer.row(console, "资源案例已通过审核") != null);
        ApiServer.row(console, "资源案例已通过审核").performClick();
        Activity store = api.open(ApiServer.started(console, CatHouseMainActivity.class));
        store.findViewById(R.id.rbResourceScheme).performClick();
        ApiServer.settle(() -> ApiServer.row(store, "灯光案例") != null);
        assertNotNull(ApiServer.texts(store), ApiServer.row(store, "灯光案例"));
        // 下架 is looked up inside the 灯光案例 row, so the tap hits that case's button.
        ApiServer.find(ApiServer.row(store, "灯光案例"), "下架").performClick();
        ApiServer.find(ShadowDialog.getLatestDialog(), "确定").performClick();
        RecordedRequest shelf = api.take("resource/resource_case/shelf");
        assertEquals("POST", shelf.getMethod());
        // The takedown is a POST that sends ids as the string "11", the case's id.
        assertTrue(shelf.getBody().readUtf8().contains("\"ids\":\"11\""));
    }
}
