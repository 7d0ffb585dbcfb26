package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.util.GsonUtil;

/** J12: a salon's detail page shows the salon; following is sent to the server, enrolling opens the enrolment. */
@RunWith(RobolectricTestRunner.class)
public class SalonTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        api = new ApiServer().start();
        MyApplication.setLoginUser("token-1", GsonUtil.gson().fromJson("{\"id\":\"1\",\"nickname\":\"Mia\"}", LoginUser.class));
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
        SalonDetailActivity activity = Robolectric.buildActivity(SalonDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tvName);
        ApiServer.settle(() -> "Tea Salon".contentEquals(name.getText()));
        assertEquals("Tea Salon", name.getText().toString());

        TextView follow = activity.findViewById(R.id.tvAttention);
        follow.performClick();
        RecordedRequest sent = api.take("salon/collection");
        assertEquals("POST", sent.getMethod());
        assertTrue(sent.getBody().readUtf8().contains("\"id\":3"));

        activity.findViewById(R.id.tvOk).performClick();
        Intent enrol = shadowOf(activity).getNextStartedActivity();
        assertEquals(SalonEnrollActivity.class.getName(), enrol.getComponent().getClassName());
        assertEquals(3, enrol.getIntExtra("id", 0));
    }
}
