package org.melneren.hmall.ui.utils.OkhttpUtil;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.melneren.hmall.util.LogUtil;

/**
 * Form posts to the old API (index.php?s=APIV1/...), whose answers the screens parse themselves.
 */
public class OkHttpUtil {
    private static OkHttpUtil instance;
    private final OkHttpClient client;
    /**
     * Bound to the main looper so callbacks can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    /**
     * Posts params as form fields (values through String.valueOf) and hands the body of an HTTP
     * 2xx answer to callBack on the main thread. Network errors and other statuses are only
     * logged: the callers wait for an answer and show nothing otherwise.
     */
    public void post(Map<String, ?> params, String url, final int id, final HttpCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // A null value is sent as the text "null".
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("OkHttpUtil " + id + ": " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the network thread before posting, since string() blocks and the body
                // can be read only once.
                String body = response.body() == null ? "" : response.body().string();
                // A non-2xx status gives no callback at all.
                if (!response.isSuccessful()) {
                    LogUtil.d("OkHttpUtil " + id + ": HTTP " + response.code());
                    return;
                }
                if (callBack != null) {
                    mainHandler.post(() -> callBack.onResponse(id, body));
                }
            }
        });
    }

    /**
     * Package-private so DownloadUtil reuses this client and its settings.
     */
    OkHttpClient client() {
        return client;
    }
}
