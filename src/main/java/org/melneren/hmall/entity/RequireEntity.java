package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one requirement post with its category ids, dates, budget, content and the posting
 * user as a nested UserDTO. The dates and the budget arrive as Strings, except actTime, which is a
 * primitive long and so reads 0 when absent. Every other numeric field is boxed and may be null.
 */
public class RequireEntity {

    @SerializedName("id")
    public Integer id;
    @SerializedName("uid")
    public Integer uid;
    @SerializedName("apply_time")
    public String applyTime;
    @SerializedName("status")
    public Integer status;
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("newtype1_id")
    public Integer newtype1Id;
    @SerializedName("newtype2_id")
    public Integer newtype2Id;
    @SerializedName("title")
    public String title;
    @SerializedName("act_date")
    public String actDate;
    @SerializedName("act_time")
    public long actTime;//预计时间  非线上僅僅依据体臬上线日期和结束日期
    @SerializedName("act_city")
    public String actCity;//城市信息中文；
    @SerializedName("submission_time")
    public String submissionTime;//提报截止
    @SerializedName("close_time")
    public String closeTime;//合作截止
    @SerializedName("content")
    public String content;
    @SerializedName("act_yusuan")
    public String actYusuan;
    @SerializedName("class_name")
    public String className;
    @SerializedName("category_name")
    public String categoryName;
    /**
     * Nested poster profile. It is null when the user key is absent, so check it before reading
     * nickname or the counts.
     */
    @SerializedName("user")
    public UserDTO user;

    /**
     * Public profile figures of the poster; the counts are boxed Integers and are null when the
     * JSON omits them.
     */
    public static class UserDTO {
        @SerializedName("id")
        public Integer id;
        @SerializedName("headimgurl")
        public String headimgurl;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("scheme_num")
        public Integer schemeNum;
        @SerializedName("sample_num")
        public Integer sampleNum;
        @SerializedName("like_num")
        public Integer likeNum;
        @SerializedName("fans_num")
        public Integer fansNum;
        @SerializedName("show_company")
        public String showCompany;
        @SerializedName("show_job")
        public String showJob;
    }
}
