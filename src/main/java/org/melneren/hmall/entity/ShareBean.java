package org.melneren.hmall.entity;

/**
 * The share poster of a help request (old API; status 0 is success, data is the image URL).
 */
public class ShareBean {

    private int status;
    /**
     * Image URL of the poster when status is 0.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
