package org.melneren.hmall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;

/** A live room's chat, over the room's WebSocket and the API. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private final String wsUrl = LiveActivity.WS_URL;
    private final MockWebServer chat = new MockWebServer();
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
        chat.shutdown();
        LiveActivity.WS_URL = wsUrl;
    }

    /** Room 5's chat server: it holds the socket that opens, and answers a close with {@code closeCode}, or with the app's own code when null. */
    private WebSocket[] room(Integer closeCode) {
        WebSocket[] room = new WebSocket[1];
        chat.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                room[0] = webSocket;
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(closeCode == null ? code : closeCode, null);
            }
        }));
        LiveActivity.WS_URL = chat.url("/").toString().replace("http:", "ws:");
        api.data("live/live/livedetail", "{\"id\":5,\"title\":\"英短专场\",\"shop_id\":7}");
        return room;
    }

    /** A line the chat server pushes shows in the chat; a line the user sends goes out as clientmsg. */
    @Test
    public void theChatShowsPushedLinesAndSendsTheUsersLine() throws Exception {
        WebSocket[] room = room(null);
        Activity live = api.open(LiveActivity.class, new Intent().putExtra("live_id", 5));
        ApiServer.settle(() -> room[0] != null);
        assertNotNull(room[0]);
        room[0].send("{\"type\":8,\"nickname\":\"Leo\",\"msg\":\"今晚上新\"}");
        ApiServer.settle(() -> ApiServer.texts(live).contains("Leo:今晚上新"));
        assertTrue(ApiServer.texts(live), ApiServer.texts(live).contains("[Leo:今晚上新]"));

        ((EditText) live.findViewById(R.id.etTalk)).setText("多少钱一只");
        live.findViewById(R.id.tvSendTalk).performClick();
        RecordedRequest sent;
        String body;
        do {
            sent = api.take("live/live/clientmsg");
            body = sent == null ? "" : sent.getBody().readUtf8();
        } while (sent != null && !body.contains("\"type\":2"));
        assertTrue(body, body.contains("\"msg\":\"多少钱一只\"") && body.contains("\"live_id\":5"));
    }

    /** A room closed by a configuration change, whose chat server closes with its own code: the gone screen reconnects no more. */
    @Test
    public void aRoomGoneWithAConfigurationChangeReconnectsNoMore() throws Exception {
        WebSocket[] room = room(1000);
        ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra("live_id", 5)).setup();
        ApiServer.settle(() -> room[0] != null);
        assertNotNull(room[0]);
        live.pause().stop().destroy();
        for (int i = 0; i < 4; i++) {
            ApiServer.settle(() -> false, 300);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        // no reconnect waits on the main thread
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }
}
