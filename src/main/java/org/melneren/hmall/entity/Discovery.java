/*
 * Holds one feed post with its shop (ShopBean) and linked resource (ResourceBean) as nested
 * records. Only the like state can change after creation: the like count and flag can be changed
 * in place on the same object, while every other field only has a getter.
 */
package org.melneren.hmall.entity;

import java.util.ArrayList;

/**
 * A shop's dynamic (post) in the discovery feed: text, up to nine images or a video, the linked
 * resource and like state. status is the review state; reason says why it was rejected.
 */
public class Discovery {

    private int id;
    private int shop_id;
    private String content;
    /**
     * Declared as ArrayList, not List. getImgs returns this same list, which is null when never
     * set.
     */
    private ArrayList<String> imgs;
    private String video_url;
    private int like_num;
    private int is_like;
    private int status;
    private String reason;
    private ShopBean shop;
    private ResourceBean resource;

    public int getId() {
        return id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getLike_num() {
        return like_num;
    }

    /**
     * Independent of setIs_like: neither setter changes the other field, so keeping count and flag
     * in step is up to the caller.
     */
    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public ShopBean getShop() {
        return shop;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public static class ShopBean {

        private String name;
        private String logo;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }

    public static class ResourceBean {

        private int id;
        private String name;
        private String cover_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
