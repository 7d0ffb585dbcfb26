/*
 * Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback), which no registry serves: own
 * code written from the app's calls. What a request reports back. parseNetworkResponse runs on
 * OkHttp's worker thread; the others are called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Upload (multipart) or download progress: progress from 0 to 1 of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns a successful response into the result given to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** The request failed, was cancelled, got a non-2xx answer, or parsing threw. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
