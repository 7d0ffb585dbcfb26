package org.melneren.hmall.entity;

/**
 * The newest app version: its number, notes and download url, and whether updating is required.
 */
public class VersionCheck {

    /**
     * Version held as text, so ordering must parse it: as strings, "1.10" sorts before "1.9".
     */
    private String app_version;
    private String content;
    private String url;
    private int is_must_update;

    public String getApp_version() {
        return app_version;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getIs_must_update() {
        return is_must_update;
    }
}
