/*
 * Opens the detail page for resource 7 against the mock server, waits for the name from the
 * resource answer, then taps collect and checks both the label change and the POST to
 * resource/collect. The answer marks the resource uncollected with is_collect 0, and the label is
 * checked to start as "收藏".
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

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;

/** A resource's detail page shows the server's resource, and collecting it is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDetailTest {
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
    public void showsTheResourceAndCollectsIt() throws Exception {
        api.data("shop/resource", "{\"id\":7,\"name\":\"Fox Lamp\",\"aword\":\"bright\",\"is_collect\":0}");
        // rid goes in as an int, and the collect request body is checked for the same 7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("rid", 7);
        ResourceDetailActivity activity = api.open(ResourceDetailActivity.class, intent);
        TextView collect = activity.findViewById(R.id.tvCollect);
        TextView name = activity.findViewById(R.id.tvName);
        ApiServer.settle(() -> "Fox Lamp".contentEquals(name.getText()));
        assertEquals("Fox Lamp", name.getText().toString());
        assertEquals("收藏", collect.getText().toString());

        collect.performClick();
        // The request is taken only after the label has changed, so the tap has been handled by
        // then.
        ApiServer.settle(() -> "已收藏".contentEquals(collect.getText()));
        assertEquals("已收藏", collect.getText().toString());
        RecordedRequest sent = api.take("resource/collect");
        assertEquals("POST", sent.getMethod());
        assertTrue(sent.getBody().readUtf8().contains("\"rid\":7"));
    }
}
