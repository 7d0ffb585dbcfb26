/*
 * Exercises account screens with a kept login against a stubbed API server: real-name
 * authentication with two ID photos, unfollowing a shop, and opening a consult record. A gallery
 * pick is faked by handing a PictureSelector result back to the activity that started the picker.
 * The photo is a temp file whose bytes name the card side, so the two uploads can be told apart.
 * Assertions read the requests in the order the app sent them, and the texts the screens render.
 */
package org.melneren.hmall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.ui.index.publish.ConsultDetailActivity;
import org.melneren.hmall.ui.index.publish.ConsultListActivity;

/** Real-name authentication, follows and the consult records, with a kept login. */
@RunWith(RobolectricTestRunner.class)
public class MineMoreTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /** Both ID card sides are uploaded, then name, number and the two addresses go to user/realname. */
    @Test
    public void realNameAuthUploadsBothSidesThenSubmits() throws Exception {
        // Two answers for the same path are given in order, so the first upload gets the front URL
        // and the second gets the back URL.
        api.data("tools/uploads", "[\"http://img/front.png\"]", "[\"http://img/back.png\"]");
        RealNameAuthActivity screen = api.open(RealNameAuthActivity.class, null);
        ((EditText) screen.findViewById(R.id.etName)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.etIdCard)).setText("11010119900307123X");
        pick(screen, R.id.ivIdCard1, "front");
        // the gallery ignores a tap within 800 ms (wall clock) of the one before
        Thread.sleep(800);
        pick(screen, R.id.ivIdCard2, "back");
        screen.findViewById(R.id.tvOk).performClick();
        // Finishing the screen is the sign that both uploads and the submit have gone through.
        ApiServer.settle(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // the front goes up first, then the back
        assertTrue(api.take("tools/uploads").getBody().readUtf8().contains("front"));
        assertTrue(api.take("tools/uploads").getBody().readUtf8().contains("back"));
        String body = api.take("user/realname").getBody().readUtf8();
        // Both URLs come back joined by a comma, front first, matching the upload order.
        assertTrue(body, body.contains("11010119900307123X") && body.contains("http://img/front.png,http://img/back.png"));
    }

    /** The follows tab lists the followed shops; deleting one asks, drops the row and sends shop/like DELETE. */
    @Test
    public void unfollowAShop() throws Exception {
        // Row id 1 and shop id 77 differ, so the check below shows that the delete sends the shop
        // id.
        api.data("user/collect", "[{\"id\":1,\"shop_id\":77,\"name\":\"Blue Cat Store\",\"logo\":\"\"}]");
        AttentionCollectionActivity screen = api.open(AttentionCollectionActivity.class, null);
        ApiServer.settle(() -> ApiServer.row(screen, "Blue Cat Store") != null);
        // Searching the whole window finds the delete icon of the only row.
        screen.getWindow().getDecorView().findViewById(R.id.ivDelete).performClick();
        // tvRight confirms the dialog; the request is expected only after this tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        RecordedRequest sent = api.take("shop/like");
        assertEquals("DELETE", sent.getMethod());
        assertTrue(sent.getBody().readUtf8().contains("77"));
        // The row must leave the list once the server has accepted the delete.
        ApiServer.settle(() -> !ApiServer.texts(screen).contains("Blue Cat Store"));
        assertTrue(!ApiServer.texts(screen).contains("Blue Cat Store"));
    }

    /** Taps an ID card picture; the gallery answers with a photo of that side. */
    private static void pick(RealNameAuthActivity screen, int view, String side) throws Exception {
        screen.findViewById(view).performClick();
        // The file holds the side's name as its bytes, which is what the upload bodies are checked
        // for.
        File photo = File.createTempFile("idcard", ".png");
        Files.write(photo.toPath(), side.getBytes());
        LocalMedia media = new LocalMedia();
        // The picker result carries the photo as its compress path.
        media.setCompressPath(photo.getPath());
        // Answers the picker intent that the tap started, with RESULT_OK and PictureSelector's
        // result extra, as the gallery would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** The consult records list the consulted resources; a tap opens the consult's detail. */
    @Test
    public void consultListOpensTheDetail() throws Exception {
        api.data("consult/consult/userConsultList", "{\"list\":[{\"id\":31,\"status\":1,\"create_time\":\"2026-12-01 10:00\","
                + "\"resource\":{\"name\":\"Cold storage in Tianjin\",\"cover_url\":\"\"}}]}");
        ConsultListActivity screen = api.open(ConsultListActivity.class, null);
        ApiServer.settle(() -> ApiServer.row(screen, "Cold storage in Tianjin") != null);
        // A record with status 1 is shown with the unviewed label.
        assertTrue(ApiServer.texts(screen), ApiServer.texts(screen).contains("未查看"));
        ApiServer.row(screen, "Cold storage in Tianjin").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsultDetailActivity.class.getName(), next.getComponent().getClassName());
        // Because the default is 0, a missing extra fails the check; 31 is the record's id, not a
        // resource id.
        assertEquals(31, next.getIntExtra("id", 0));
    }
}
