/*
 * Stand-in for okhttputils' OtherRequestBuilder (com.zhy.http.okhttp.builder), which no registry
 * serves: own code written from the app's calls. A request of another method (PUT, DELETE) with a
 * given body.
 */
package com.zhy.http.okhttp.builder;

import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(requestBuilder().method(method, requestBody).build(), false);
    }
}
