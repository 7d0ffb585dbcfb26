package org.melneren.hmall.entity;

/**
 * The API envelope {"code":..,"msg":..,"data":..} as HttpUtil reads it: data parsed to T, and the
 * raw data text kept for failure callbacks.
 */
public class ResponseModel<T> {

    private int code;
    private String msg;
    private T data;
    /**
     * Raw text of data, kept next to the parsed value so a failure callback still gets the
     * original text.
     */
    private String dataJson;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
