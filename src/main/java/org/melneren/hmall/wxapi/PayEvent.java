package org.melneren.hmall.wxapi;

/**
 * Result of a WeChat payment, posted on the bus; code is WeChat's errCode (0 paid, -1 error,
 * -2 cancelled).
 */
public class PayEvent {

    /**
     * Any other errCode passes through unchanged; the class does not check it.
     */
    private final int code;

    public PayEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
