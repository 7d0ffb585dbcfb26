package org.melneren.hmall.ui.utils.OkhttpUtil;

/**
 * Receives the body of an OkHttpUtil request on the main thread, with the id the request was
 * sent with, so one screen can tell several requests apart.
 */
public interface HttpCallBack {

    /**
     * result is the raw body text, "" when the answer had none; id is the one given to
     * OkHttpUtil.post.
     */
    void onResponse(int id, String result);
}
