/*
 * Holds the full record of a shop's own resource, with ResourceDetail extending it to add the
 * collect flag. Most fields are read-only; categoryText is the only one with a setter, and
 * show_price is derived from price and price_max by initPrice2, which has to be called after
 * loading. The static initPrice2 accepts a list of this class or of any subclass, so lists of
 * ResourceDetail can use it directly.
 */
package org.melneren.hmall.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop's own resource (shop/resource) as the shop console and the publish form see it. status:
 * 0 off the shelf, 1 on, 2 under review, 3 rejected (remark says why), 4 waiting to go on.
 * categoryText is filled on the client from category_new.
 */
public class ResourceDetailNew {

    private int id;
    private int uid;
    private int shop_id;
    private String name;
    private String aword;
    private String details;
    private String cover_url;
    private String video_url;
    private ArrayList<String> img_urls;
    private ArrayList<String> zizhi_urls;
    private String platform_description;
    private String price;
    private String price_max;
    private String show_price;
    private int is_bargain;
    private int copyright;
    private String contact_mobile;
    private String service_type_name;
    private String tags;
    private List<Location> location;
    private ArrayList<Supplement> supplement;
    /**
     * Each entry is a main category with an optional chosen sub-category;
     * ResourceCategoryNew.toOldChild turns them into ResourceCategory items for the form.
     */
    private List<ResourceCategoryNew> category_new;
    private String categoryText;
    /**
     * status and self_off are kept as two separate values; this class does not combine them.
     */
    private int status;
    private int self_off;
    private String remark;
    private String update_time;
    private User user;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }

    public String getAword() {
        return aword;
    }

    public String getDetails() {
        return details;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public ArrayList<String> getImg_urls() {
        return img_urls;
    }

    public ArrayList<String> getZizhi_urls() {
        return zizhi_urls;
    }

    public String getPlatform_description() {
        return platform_description;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_max() {
        return price_max;
    }

    public String getShow_price() {
        return show_price;
    }

    public int getIs_bargain() {
        return is_bargain;
    }

    public int getCopyright() {
        return copyright;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public String getService_type_name() {
        return service_type_name;
    }

    public String getTags() {
        return tags;
    }

    public List<Location> getLocation() {
        return location;
    }

    public ArrayList<Supplement> getSupplement() {
        return supplement;
    }

    public List<ResourceCategoryNew> getCategory_new() {
        return category_new;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public int getStatus() {
        return status;
    }

    public int getSelf_off() {
        return self_off;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public User getUser() {
        return user;
    }

    /**
     * Fills show_price from price and price_max when the server sent none: "price", or
     * "price-price_max" for a range. A show_price sent by the server is kept.
     */
    public void initPrice2() {
        if (show_price != null && !show_price.isEmpty()) return;
        if (price == null || price.isEmpty()) return;
        // Same rule as Resource.initPrice2: price "5" with price_max "5" or empty gives "5"; price
        // "5" with price_max "8" gives "5-8". A show_price already present, or a missing price,
        // leaves show_price as it is.
        if (price_max == null || price_max.isEmpty() || price_max.equals(price)) {
            show_price = price;
        } else {
            show_price = price + "-" + price_max;
        }
    }

    /**
     * The wildcard lets a List of ResourceDetail pass as well; each item is filled in place, a
     * null list is ignored, and items must be non-null.
     */
    public static void initPrice2(List<? extends ResourceDetailNew> list) {
        if (list == null) return;
        for (ResourceDetailNew detail : list) {
            detail.initPrice2();
        }
    }

    /**
     * The owner's public profile fields as the resource record carries them.
     */
    public static class User {

        private String nickname;
        private String account;
        private String face;

        public String getNickname() {
            return nickname;
        }

        public String getAccount() {
            return account;
        }

        public String getFace() {
            return face;
        }
    }
}
