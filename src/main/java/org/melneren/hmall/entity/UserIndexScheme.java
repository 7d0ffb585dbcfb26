/*
 * Holds one scheme entry as parsed by Gson, where each field follows its snake_case JSON key and
 * category_id is read as a nested object.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class UserIndexScheme {

    @SerializedName("id")
    public int id;
    @SerializedName("uid")
    public int uid;
    @SerializedName("cid")
    public int cid;
    /**
     * The category_id key holds an object with id, pid and name rather than a number, unlike the
     * numeric cid.
     */
    @SerializedName("category_id")
    public CategoryIdDTO categoryId;
    @SerializedName("vip_only")
    public int vipOnly;
    @SerializedName("title")
    public String title;
    @SerializedName("cover_img")
    public String coverImg;
    @SerializedName("tags")
    public String tags;
    /**
     * Prices are floats, so a value such as 0.1 is stored approximately and needs formatting
     * before display.
     */
    @SerializedName("price")
    public float price;
    @SerializedName("org_price")
    public float orgPrice;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;

    public static class CategoryIdDTO {

        @SerializedName("id")
        public int id;
        @SerializedName("pid")
        public int pid;
        @SerializedName("name")
        public String name;
    }
}
