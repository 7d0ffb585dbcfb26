/*
 * Maps a scheme record from JSON with Gson, binding each field to its key through @SerializedName,
 * so Java names such as coverImg can differ from keys such as cover_img. Nested static classes
 * model the category, user and category-tree objects. CategoryTwo holds Child entries, which in
 * turn hold CategoryId entries, giving a three-level tree. All fields are public and there is no
 * logic.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchemeEntity {

    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("cover_img")
    public String coverImg;
    @SerializedName("category_id")
    public CategoryId categoryId;
    @SerializedName("category_id_sub")
    public CategoryId categoryIdSub;
    @SerializedName("tags")
    public String tags;
    @SerializedName("choice")
    public int choice;
    @SerializedName("vip_only")
    public int vipOnly;
    /**
     * is_subscribe is an Integer, unlike the int flags, so it stays null when the key is absent
     * instead of defaulting to 0.
     */
    @SerializedName("is_subscribe")
    public Integer is_subscribe;
    @SerializedName("price")
    public String price;
    /**
     * orgPrice is a float while price is a String, so the two amounts arrive in different forms
     * and need different handling when compared.
     */
    @SerializedName("org_price")
    public float orgPrice;
    @SerializedName("user")
    public User user;
    @SerializedName("pages")
    public int pages;
    @SerializedName("half")
    public int half;
    @SerializedName("uid")
    public int uid;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("type")
    public int type;
    @SerializedName("subscribe")
    public int subscribe;
    @SerializedName("category_two")
    public List<CategoryTwo> categoryTwo;

    public static class CategoryId {

        @SerializedName("id")
        public int id;
        @SerializedName("pid")
        public int pid;
        @SerializedName("name")
        public String name;
    }

    public static class User {

        @SerializedName("id")
        public int id;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headimgurl")
        public String headimgurl;
        @SerializedName("show_company")
        public String showCompany;
        @SerializedName("show_job")
        public String showJob;
        @SerializedName("sample_num")
        public int sampleNum;
        @SerializedName("scheme_num")
        public int schemeNum;
        @SerializedName("like_num")
        public int likeNum;
        @SerializedName("fans_num")
        public int fansNum;
    }

    public static class CategoryTwo {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("pid")
        public int pid;
        @SerializedName("child")
        public List<Child> child;

        public static class Child {

            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;
            @SerializedName("pid")
            public int pid;
            /**
             * Child's child list reuses CategoryId, which has no child list of its own, so the
             * tree ends at this level.
             */
            @SerializedName("child")
            public List<CategoryId> child;
        }
    }
}
