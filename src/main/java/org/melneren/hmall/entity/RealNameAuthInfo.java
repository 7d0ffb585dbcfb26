package org.melneren.hmall.entity;

/**
 * The user's personal (real-name) certification: status 0 means not certified; idcard_url holds
 * the ID card images, comma-separated.
 */
public class RealNameAuthInfo {

    private int status;
    private String name;
    private String idcard_url;

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    /**
     * Split on commas to get the images. An empty string still splits into one empty entry.
     */
    public String getIdcard_url() {
        return idcard_url;
    }
}
