package org.melneren.hmall.entity;

/**
 * One bottom tab as the server sends it (iconv2): its place (gorder 1..4), text and two icons.
 */
public class TabBarEntity {

    private int gorder;
    private String name;
    private String img;
    /**
     * Icon shown while the tab is selected. img is the normal icon.
     */
    private String img_selected;

    public int getGorder() {
        return gorder;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getImg_selected() {
        return img_selected;
    }
}
