package org.melneren.hmall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.melneren.hmall.agent.Agent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.utils.ApiUtils;

/**
 * Plays the shop's API server for tests: every API base points at a local MockWebServer, which
 * answers a path with the data a test gives it, in the server's envelope, and else with the empty
 * success envelope.
 */
public class ApiServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    public ApiServer start() throws IOException {
        server.setDispatcher(this);
        server.start();
        String base = server.url("/").toString();
        MyApplication.BASE_URL = base;
        ApiUtils.API_URL = base;
        Agent.SERVICE_URL = base.substring(0, base.length() - 1);
        return this;
    }

    /** Answers requests whose path (without query) ends with {@code path} with this envelope. */
    public ApiServer answer(String path, String envelope) {
        answers.put(path, envelope);
        return this;
    }

    /** Answers with code 0 and this data (JSON). */
    public ApiServer data(String path, String dataJson) {
        return answer(path, "{\"code\":0,\"msg\":\"ok\",\"data\":" + dataJson + "}");
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().split("\\?")[0];
        String body = null;
        int best = -1;
        for (Map.Entry<String, String> e : answers.entrySet()) {
            if (path.endsWith(e.getKey()) && e.getKey().length() > best) {
                best = e.getKey().length();
                body = e.getValue();
            }
        }
        if (body == null) body = path.contains("index.php") ? "{\"status\":0,\"info\":\"\",\"data\":{}}" : "{\"code\":0,\"msg\":\"\",\"data\":{}}";
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** The next request whose path contains {@code part}, or null after 5 s. */
    public RecordedRequest take(String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        RecordedRequest r;
        while ((r = server.takeRequest(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (r.getPath().contains(part)) return r;
        }
        return null;
    }

    /** Runs the main looper until {@code done} holds (answers come from OkHttp's threads). */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
