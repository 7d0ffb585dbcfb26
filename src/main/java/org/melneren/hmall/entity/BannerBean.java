package org.melneren.hmall.entity;

/**
 * One banner or ad slot: its image and where a tap leads (jump_type_id and jump_url, as read by
 * Utils.jumpPage). Field names are the JSON keys.
 */
public class BannerBean {

    private int id;
    private String img_url;
    /**
     * An int, so a missing key reads as 0. Utils.jumpPage reads it together with jump_url.
     */
    private int jump_type_id;
    private String jump_url;

    public int getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    /**
     * Lets code swap in another image URL after parsing.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getJump_type_id() {
        return jump_type_id;
    }

    public String getJump_url() {
        return jump_url;
    }
}
