package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
        // is_focus 0 starts the button on 关注. fans_num 3 is what storeFans must show.
        api.data("shop/shop_index_count", "{\"name\":\"Cat Inn\",\"area_name\":\"Hangzhou\",\"fans_num\":3,"
                + "\"focus_num\":2,\"create_year\":4,\"is_focus\":0,"
                + "\"count_resource\":0,\"count_seek\":0,\"case_num\":0,\"praise_num\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("shopId", 5);
        IndexActivity activity = api.open(IndexActivity.class, intent);
        TextView name = activity.findViewById(R.id.storeName);
        ApiServer.settle(() -> "Cat Inn".contentEquals(name.getText()));
        assertEquals("Cat Inn", name.getText().toString());
        // fans_num is shown as plain text, so 3 must read "3".
        assertEquals("3", ((TextView) activity.findViewById(R.id.storeFans)).getText().toString());

        TextView follow = activity.findViewById(R.id.storeFollow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        RecordedRequest sent = api.take("shop/like");
        assertEquals("POST", sent.getMethod());
        // The shop id comes from the intent's shopId, 5, because the count data carries none.
        assertTrue(sent.getBody().readUtf8().contains("\"shop_id\":5"));
    }

    /** The shop's resource search: a category without sub-categories is offered in the picker beside the others. */
    @Test
    public void resourceSearchOffersACategoryWithoutSubCategories() throws Exception {
        // 布偶猫 has no child list at all, yet must be offered beside 英短's sub-category 蓝猫.
        api.data("category", "[{\"id\":5,\"name\":\"布偶猫\"},{\"id\":2,\"name\":\"英短\",\"child\":[{\"id\":21,\"name\":\"蓝猫\"}]}]");
        api.data("resourcev2/category", "[]");
        Activity filter = api.open(ResourceFilterActivity.class, new Intent().putExtra("shopId", 5));
        TextView classify = filter.findViewById(R.id.tvClassify);
        // the picker opens once the categories have come
        ApiServer.settle(() -> {
            // Click only while no dialog is showing, so the retried check doesn't open a second
            // picker.
            if (ShadowDialog.getLatestDialog() == null) classify.performClick();
            // Waiting for the sub-category 蓝猫 means the nested categories have been filled in.
            return ApiServer.find(ShadowDialog.getLatestDialog(), "蓝猫") != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull(ApiServer.find(picker, "布偶猫"));
        assertNotNull(ApiServer.find(picker, "蓝猫"));
    }
}
