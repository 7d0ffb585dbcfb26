package org.melneren.hmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import com.luck.picture.lib.tools.DoubleUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import org.melneren.hmall.agent.Agent;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.ui.mine.CustomerServiceTalkActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.ButtonUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.Utils;

/**
 * Plays the shop's API server for tests: every API base points at a local MockWebServer, which
 * answers a path with the data a test gives it, in the server's envelope, and else with the empty
 * success envelope. It also holds what every test shares: the screens it opens, which
 * {@link #stop()} destroys (so that their EventBus subscriptions end with the test), the app's
 * statics, which stop() puts back, and the waits and lookups on what a screen shows.
 */
public class ApiServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, Deque<String>> answers = new ConcurrentHashMap<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Read once when built; stop puts these values back, including the OSS ones that start does
     * not change.
     */
    private final String baseUrl = MyApplication.BASE_URL;
    private final String apiUrl = ApiUtils.API_URL;
    private final String serviceUrl = Agent.SERVICE_URL;
    private final String ossEndpoint = Utils.OSS_ENDPOINT;
    private final String[] ossKey = {Utils.OSS_ACCESS_KEY_ID, Utils.OSS_ACCESS_KEY_SECRET};

    public ApiServer start() throws IOException {
        // frames come only as the clock moves (settle moves it)
        ShadowChoreographer.setPaused(true);
        // the host keeps one vsync for all threads' choreographers and hands it to the first one made:
        // make the main thread's first, before a player's thread makes its own (ExoPlayer's frame
        // release), or the screens get no more frames
        Choreographer.getInstance();
        resetAgent();
        // the tap guards keep the last tap's time, and each test's clock starts anew: no tap yet
        reset(ButtonUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
        reset(DoubleUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        // The dispatcher is in place before the server takes any request.
        server.setDispatcher(this);
        server.start();
        String base = server.url("/").toString();
        MyApplication.BASE_URL = base;
        ApiUtils.API_URL = base;
        // The server URL ends with "/"; this base is kept without it.
        Agent.SERVICE_URL = base.substring(0, base.length() - 1);
        return this;
    }

    /** Keeps a login, as a user who logged in before this start. */
    public ApiServer login() {
        // Call before opening screens, so they start logged in.
        MyApplication.setLoginUser("token-1", GsonUtil.gson().fromJson("{\"id\":\"1\",\"nickname\":\"Mia\"}", LoginUser.class));
        return this;
    }

    /**
     * Answers requests whose path (without query) ends with {@code path} with these envelopes, one
     * request each in turn, the last one from then on.
     */
    public ApiServer answer(String path, String... envelopes) {
        // Replaces earlier answers for this path; no envelopes means the default answer.
        answers.put(path, new ArrayDeque<>(Arrays.asList(envelopes)));
        return this;
    }

    /** Answers with code 0 and these data (JSON), in turn as {@link #answer} does. */
    public ApiServer data(String path, String... dataJson) {
        String[] envelopes = new String[dataJson.length];
        // data("/cart", "[]") answers {"code":0,"msg":"ok","data":[]}.
        for (int i = 0; i < dataJson.length; i++) envelopes[i] = "{\"code\":0,\"msg\":\"ok\",\"data\":" + dataJson[i] + "}";
        return answer(path, envelopes);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().split("\\?")[0];
        Deque<String> best = null;
        int length = -1;
        for (Map.Entry<String, Deque<String>> e : answers.entrySet()) {
            // The longest matching suffix wins: "/api/goods/list" takes "/goods/list" over
            // "/list".
            if (path.endsWith(e.getKey()) && e.getKey().length() > length) {
                length = e.getKey().length();
                best = e.getValue();
            }
        }
        // The last envelope is peeked, not polled, so it keeps answering.
        String body = best == null ? null : best.size() > 1 ? best.poll() : best.peek();
        // Paths with index.php use the status/info envelope; all others use code/msg.
        if (body == null) body = path.contains("index.php") ? "{\"status\":0,\"info\":\"\",\"data\":{}}" : "{\"code\":0,\"msg\":\"\",\"data\":{}}";
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** The next request whose path contains {@code part}, or null after 5 s. */
    public RecordedRequest take(String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        RecordedRequest r;
        // The wait never drops to zero or below; requests that do not match are taken and dropped.
        while ((r = server.takeRequest(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (r.getPath().contains(part)) return r;
        }
        return null;
    }

    /** Creates, starts and resumes a screen as the system does, and lets its first answers arrive. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        // setup runs create, start, post-create, resume and makes the window visible.
        T activity = controller.setup().get();
        // The condition never holds, so this always waits the full 300 ms.
        settle(() -> false, 300);
        return activity;
    }

    /** Opens the screen that an intent (one the app started) names. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component.
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The next screen of this type that {@code from} started, or null. */
    public static Intent started(Activity from, Class<?> type) {
        Intent next;
        // Each started intent is taken off the list, including the skipped ones.
        do next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())));
        return next;
    }

    /** Moves the main looper's clock until {@code done} holds, or 5 s have passed. */
    public static void settle(BooleanSupplier done) {
        settle(done, 5000);
    }

    /** As {@link #settle(BooleanSupplier)}, for at most {@code millis} (answers come from OkHttp's threads). */
    public static void settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // One frame's worth of time per step; frames come only as the clock moves.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            try {
                // Gives OkHttp's threads time to post their answers to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The texts that the screen shows, each in brackets. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The shown TextView that reads {@code text}, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters only, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * The row of a shown list that holds the text {@code text}, or null while there is none or its
     * list's data changed since the last layout (such a row takes no tap).
     */
    public static View row(Activity activity, String text) {
        View row = find(activity, text);
        while (row != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // NO_POSITION means the row is waiting on the next layout.
        return row == null || ((RecyclerView) row.getParent()).getChildAdapterPosition(row) == RecyclerView.NO_POSITION ? null : row;
    }

    public static TextView find(Dialog dialog, String text) {
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /** Destroys the screens this test opened, stops the server and puts the app's statics back. */
    public void stop() throws IOException {
        // Newest screen first, the reverse of opening order.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            try {
                // A screen its test already destroyed is left as it is.
                if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
            } catch (RuntimeException | Error e) {
                // a screen that its test already paused or stopped: destroy what is left
                try {
                    screen.destroy();
                } catch (RuntimeException | Error ignored) {
                    // it went with its test
                }
            }
        }
        screens.clear();
        server.shutdown();
        MyApplication.BASE_URL = baseUrl;
        ApiUtils.API_URL = apiUrl;
        Agent.SERVICE_URL = serviceUrl;
        Utils.OSS_ENDPOINT = ossEndpoint;
        Utils.OSS_ACCESS_KEY_ID = ossKey[0];
        Utils.OSS_ACCESS_KEY_SECRET = ossKey[1];
        MyApplication.agreePrivacyPolicy = false;
        // Tests that need the WeChat API set it themselves.
        MyApplication.mWechatApi = null;
        MainActivity.pushData = null;
        MainActivity.isLoad = false;
        CustomerServiceTalkActivity.isLoad = false;
        resetAgent();
    }

    /** Each test is a new process: the agent reads the kept login when it is first made. */
    private static void resetAgent() {
        reset(HMAgent.class, "instance", null);
    }

    private static void reset(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test at once.
            throw new IllegalStateException(e);
        }
    }
}
