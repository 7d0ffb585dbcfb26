/*
 * Models one resource case as the server sends it, with nested beans for the related resource, the
 * shop and the author. The counters and the like and collect flags are boxed Integers with
 * setters, so a screen can change them in place after a user action, and a missing value stays
 * null instead of turning into 0. Tags come as a plain string list, which getTagModels and
 * getTagStr turn into the forms the tag list and the management list need.
 */
package org.melneren.hmall.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource case (scheme): its text, images or video, tags, the resource it relates to and the
 * counters. status: 0 under review, 1 on the shelf, 2 off, 3 rejected (reason says why), 4 not
 * yet on. categoryText is filled on the client from the tags.
 */
public class ResourceScheme {

    /**
     * Boxed, so an id absent from the data reads as null; unboxing it into an int would throw.
     */
    private Integer id;
    private int uid;
    private String title;
    private String content;
    private String cover_img;
    private List<String> imgs;
    private ImgInfo img_info;
    private String video_url;
    private List<String> tags;
    private String categoryText;
    private int status;
    private String status_name;
    private String reason;
    private String remark;
    private int can_edit;
    private String create_time;
    private String update_time;
    /**
     * Boxed counters: callers that add to them must handle null first.
     */
    private Integer zan_num;
    private Integer collect_num;
    private Integer share_num;
    private Integer is_like;
    private Integer is_collect;
    private ResourceBean resource;
    private ShopBean shop;
    private UserBean user;

    public Integer getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover_img() {
        return cover_img;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public ImgInfo getImg_info() {
        return img_info;
    }

    public String getVideo_url() {
        return video_url;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }

    public int getCan_edit() {
        return can_edit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public Integer getZan_num() {
        return zan_num;
    }

    public void setZan_num(Integer zan_num) {
        this.zan_num = zan_num;
    }

    public Integer getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(Integer collect_num) {
        this.collect_num = collect_num;
    }

    public Integer getShare_num() {
        return share_num;
    }

    public void setShare_num(Integer share_num) {
        this.share_num = share_num;
    }

    public Integer getIs_like() {
        return is_like;
    }

    public void setIs_like(Integer is_like) {
        this.is_like = is_like;
    }

    public Integer getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(Integer is_collect) {
        this.is_collect = is_collect;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public ShopBean getShop() {
        return shop;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The tags as TagModel items for the tag list; empty when there are none.
     */
    public List<TagModel> getTagModels() {
        // Builds a fresh list on each call, one TagModel per tag in order; ["a","b"] gives two
        // models, and null tags give an empty list rather than null.
        List<TagModel> models = new ArrayList<>();
        if (tags != null) {
            for (String tag : tags) {
                models.add(new TagModel(tag));
            }
        }
        return models;
    }

    /**
     * The tags joined with "-" as the management list joins them, e.g. "a-b-c"; "" when there
     * are none.
     */
    public String getTagStr() {
        if (tags == null) return "";
        StringBuilder builder = new StringBuilder();
        // The dash goes before every tag but the first: ["x","y","z"] yields x, then -y, then -z,
        // that is "x-y-z"; an empty list also gives "".
        for (int i = 0; i < tags.size(); i++) {
            if (i > 0) builder.append("-");
            // A null element is appended as the text "null".
            builder.append(tags.get(i));
        }
        return builder.toString();
    }

    /**
     * The cover image's url, with its width and height stored alongside.
     */
    public static class ImgInfo {

        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * The related resource in brief: id, name, price text and cover; the price is not formatted
     * here.
     */
    public static class ResourceBean {

        private int id;
        private String name;
        private String price;
        private String cover_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getCover_url() {
            return cover_url;
        }
    }

    public static class ShopBean {

        private int id;
        private String name;
        private String logo;
        /**
         * Boxed and settable, so the follow state can be switched in place and stays null when the
         * server sends none.
         */
        private Integer is_follow;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public Integer getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(Integer is_follow) {
            this.is_follow = is_follow;
        }
    }

    public static class UserBean {

        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
