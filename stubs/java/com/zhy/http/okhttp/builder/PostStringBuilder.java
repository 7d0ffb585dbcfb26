/*
 * Stand-in for okhttputils' PostStringBuilder (com.zhy.http.okhttp.builder), which no registry
 * serves: own code written from the app's calls. A POST whose body is one string (plain text unless
 * a media type is given).
 */
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType TEXT_PLAIN = MediaType.get("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = RequestBody.create(mediaType != null ? mediaType : TEXT_PLAIN, content != null ? content : "");
        return new RequestCall(requestBuilder().post(body).build(), false);
    }
}
