/*
 * Holds a user's profile page data as parsed by Gson, with each field bound through
 * @SerializedName to a snake_case JSON key such as follow_num. The nested LecturerDTO receives the
 * lecturer object from the same payload.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class UserHomeInfo {

    @SerializedName("id")
    public int id;
    /**
     * The uid is a String here but an int in LecturerDTO, so the two values cannot be compared
     * directly.
     */
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headimgurl")
    public String headimgurl;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("auth_personal_id")
    public int authPersonalId;
    @SerializedName("show_company")
    public String showCompany;
    @SerializedName("show_job")
    public String showJob;
    @SerializedName("view")
    public String view;
    @SerializedName("follow_num")
    public int followNum;
    @SerializedName("focus_num")
    public int focusNum;
    @SerializedName("like_num")
    public int likeNum;
    @SerializedName("works")
    public int works;
    /**
     * These flags are ints rather than booleans, so a JSON true or false in these keys fails to
     * parse while 0 or 1 reads normally.
     */
    @SerializedName("is_follow")
    public int isFollow;
    @SerializedName("attention")
    public int attention;
    @SerializedName("is_attention")
    public int isAttention;
    /**
     * Gson leaves this null when the JSON has no lecturer key, so check it before use.
     */
    @SerializedName("lecturer")
    public LecturerDTO lecturer;

    public static class LecturerDTO {

        @SerializedName("id")
        public int id;
        /**
         * This uid is an int, so a non-numeric uid in the lecturer block makes parsing fail.
         */
        @SerializedName("uid")
        public int uid;
        @SerializedName("true_name")
        public String trueName;
        @SerializedName("head_img")
        public String headImg;
        @SerializedName("position")
        public String position;
        @SerializedName("introduce")
        public String introduce;
    }
}
