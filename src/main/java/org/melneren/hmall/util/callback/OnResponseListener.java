package org.melneren.hmall.util.callback;

import androidx.annotation.Nullable;

/**
 * onSuccess, onFailure and anyhow must be implemented. onError and inProgress are optional hooks
 * that do nothing by default.
 */
public abstract class OnResponseListener<T> {
    /**
     * 请求成功回调
     *
     * @param msg  信息
     * @param data 数据
     */
    public abstract void onSuccess(String msg, @Nullable T data);

    public void onError() {
    }

    /**
     * 接口业务名错误回调与程序错误
     *
     * @param httpCode 状态码
     * @param code     错误标识
     * @param msg      信息
     */
    public abstract void onFailure(int httpCode, String code, String msg);

    /**
     * 无论成功失败都会回调
     */
    public abstract void anyhow();

    /**
     * 网络请求进度
     */
    public void inProgress(float progress){

    }

}
