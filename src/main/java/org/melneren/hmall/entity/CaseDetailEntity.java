/*
 * Gson-mapped case detail response, split into an image list and an info block. The nested classes
 * hold the case header and each image's id and URL.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CaseDetailEntity {

    /**
     * Null when the JSON omits imgs, so callers iterating it need a null check.
     */
    @SerializedName("imgs")
    public List<Imgs> imgs;
    @SerializedName("info")
    public Info info;

    /**
     * Mirrors CaseEntity's fields, but adds category_name and drops status.
     */
    public static class Info {
        @SerializedName("case_name")
        public String caseName;
        @SerializedName("category_name")
        public String categoryName;
        @SerializedName("cover_img")
        public String coverImg;
        @SerializedName("face")
        public String face;
        @SerializedName("id")
        public Integer id;
        @SerializedName("update_time")
        public String updateTime;
        @SerializedName("username")
        public String username;
    }

    public static class Imgs {
        @SerializedName("id")
        public Integer id;
        @SerializedName("img_url")
        public String imgUrl;
    }
}
