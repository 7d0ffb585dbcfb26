/*
 * Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.builder), which no registry serves:
 * own code written from the app's calls. A built request with its timeouts, sent by
 * execute(callback) on the shared client; the callback hears back on the main thread.
 */
package com.zhy.http.okhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The app never numbers its requests, so every callback gets id 0. */
    private static final int ID = 0;

    private final Request request;
    private final boolean countUpload;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    RequestCall(Request request, boolean countUpload) {
        this.request = request;
        this.countUpload = countUpload;
    }

    /** Connect timeout in ms for this request. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    /**
     * Unlike okhttputils, whose execute calls the callback's onBefore before sending and onAfter
     * once the result or error is delivered, this stub calls neither, and its Callback does not
     * declare them.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            // shares the dispatcher, so cancelTag still finds the call
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        Request sent = request;
        if (countUpload && request.body() != null) {
            sent = request.newBuilder().method(request.method(), new CountingBody(request.body(), callback)).build();
        }
        client.newCall(sent).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody ignored = response.body()) {
                    if (call.isCanceled()) {
                        fail(callback, call, new IOException("Canceled"));
                    } else if (!response.isSuccessful()) {
                        fail(callback, call, new IOException("HTTP " + response.code() + " " + response.message()));
                    } else {
                        final T result = callback.parseNetworkResponse(response, ID);
                        MAIN.post(() -> callback.onResponse(result, ID));
                    }
                } catch (Exception e) {
                    fail(callback, call, e);
                }
            }
        });
    }

    private static void fail(final Callback<?> callback, final Call call, final Exception e) {
        MAIN.post(() -> callback.onError(call, e, ID));
    }

    /** A request body that reports how much of it has been written. */
    private static final class CountingBody extends RequestBody {
        private final RequestBody body;
        private final Callback<?> callback;

        CountingBody(RequestBody body, Callback<?> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        final float progress = written * 1f / total;
                        MAIN.post(() -> callback.inProgress(progress, total, ID));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
