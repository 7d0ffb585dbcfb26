package org.melneren.hmall.entity;

/**
 * A placeholder keyword for a search box. skey names the box (dark_resource, dark_help,
 * dark_shop) and content is the text.
 */
public class DarkSite {

    /**
     * Look the text up by skey to fill a given search box.
     */
    private String skey;
    private String content;

    public String getSkey() {
        return skey;
    }

    public String getContent() {
        return content;
    }
}
