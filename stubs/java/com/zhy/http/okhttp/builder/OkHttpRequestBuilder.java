/*
 * Stand-in for okhttputils' OkHttpRequestBuilder (com.zhy.http.okhttp.builder), which no registry
 * serves: own code written from the app's calls. What every request builder takes (url, headers,
 * tag).
 */
package com.zhy.http.okhttp.builder;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {

    String url;
    Object tag;
    final Headers.Builder headers = new Headers.Builder();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    /** The request's tag, for OkHttpUtils.cancelTag. */
    public B tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public B addHeader(String key, String value) {
        headers.add(key, value);
        return self();
    }

    public abstract RequestCall build();

    /** A request builder with the url, headers and tag set. */
    Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder().url(url).headers(headers.build());
        if (tag != null) builder.tag(tag);
        return builder;
    }
}
