package org.melneren.hmall.entity;

/**
 * Posted on the EventBus by the WeChat screens: status 0 carries the authorisation code in info,
 * status 1 means the phone binding is done.
 */
public class WxEvent {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    /**
     * For status 1, which carries no code, so info stays null.
     */
    public WxEvent(int status) {
        this.status = status;
    }

    public WxEvent(int status, String info) {
        this.status = status;
        this.info = info;
    }
}
