package org.melneren.hmall.entity;

/**
 * The phone number handed back for a consult call-back.
 */
public class CallData3 {

    /**
     * A string, so a leading zero or plus sign survives.
     */
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
