/*
 * Data holder for one record exchanged as JSON through Gson: each private field's name is its JSON
 * key unless @SerializedName sets another. The getters and setters only read and write single
 * fields with no checks. Several of them have names that differ from the field they touch, so
 * search by field when tracing a JSON key. The nested UserDTO holds user data under the user key.
 */
package org.melneren.hmall.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HelpInfo implements Serializable {

    /**
     * Int fields absent from the JSON stay 0, and String or list fields stay null; nothing here
     * supplies other defaults.
     */
    private int id;
    private String uid;
    private String act_city;
    private String act_date;
    private String act_yusuan;
    private String act_time;
    private String contact_name;
    private String contact_mobile;
    private String content;
    private String pic_id;
    private int act_yusuan_id;
    /**
     * The JSON keys newtype1_id and newtype2_id fill type1_id and type2_id, while getType1_id and
     * getType2_id keep the field names.
     */
    @SerializedName("newtype1_id")
    private int type1_id;
    @SerializedName("newtype2_id")
    private int type2_id = 0;
    private String apply_time;
    private int status;
    private String type_name;
    /**
     * Read from the key call_member_times1 and exposed as getCallMemberTimes; call_times below is
     * a separate field with getCallTimes.
     */
    @SerializedName("call_member_times1")
    private int call_member_times;
    private int call_times;
    private String introduce;
    private String dial_auth_type;
    private int is_tuisong;
    private String remark;
    private String user_auth;
    private String file_url;
    private String file_name;
    /**
     * The JSON key is_collect maps here; getIsCollection and setIsCollection access it.
     */
    @SerializedName("is_collect")
    private int is_collection;
    private int type;
    private String title;
    private int collect_num;
    private int seek_type;
    /**
     * Public, unlike the other fields, so callers read it directly; it stays null when the JSON
     * has no user object.
     */
    public UserDTO user;

    private int is_use_circle_nick;
    private int act_city_id;

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAct_time() {
        return act_time;
    }

    public void setAct_time(String act_time) {
        this.act_time = act_time;
    }

    public int getSeek_type() {
        return seek_type;
    }

    public void setSeek_type(int seek_type) {
        this.seek_type = seek_type;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_auth() {
        return user_auth;
    }

    public void setUser_auth(String user_auth) {
        this.user_auth = user_auth;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    /**
     * getPermissions and setPermissions access dial_auth_type; no field is called permissions.
     */
    public String getPermissions() {
        return dial_auth_type;
    }

    public void setPermissions(String permissions) {
        this.dial_auth_type = permissions;
    }

    public int getCallTimes() {
        return call_times;
    }

    public void setCallTimes(int callTimes) {
        this.call_times = callTimes;
    }

    /**
     * getIsPush and setIsPush access is_tuisong.
     */
    public int getIsPush() {
        return is_tuisong;
    }

    public void setIsPush(int isPush) {
        this.is_tuisong = isPush;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsCollection() {
        return is_collection;
    }

    public void setIsCollection(int isCollection) {
        this.is_collection = isCollection;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public int getType1_id() {
        return type1_id;
    }

    public void setType1_id(int type1_id) {
        this.type1_id = type1_id;
    }

    public int getType2_id() {
        return type2_id;
    }

    public void setType2_id(int type2_id) {
        this.type2_id = type2_id;
    }

    /**
     * getBudgetId returns the int act_yusuan_id, while getBudget further down returns the String
     * act_yusuan; they are separate fields.
     */
    public int getBudgetId() {
        return act_yusuan_id;
    }

    public void setBudgetId(int budgetId) {
        this.act_yusuan_id = budgetId;
    }

    public int getAct_city_id() {
        return act_city_id;
    }

    public void setAct_city_id(int act_city_id) {
        this.act_city_id = act_city_id;
    }

    public String getAct_date() {
        return act_date;
    }

    public void setAct_date(String act_date) {
        this.act_date = act_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic_id() {
        return pic_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The getter is getCity but the setter is setActCity; both act on act_city, which is separate
     * from the int act_city_id.
     */
    public String getCity() {
        return act_city;
    }

    public void setActCity(String actCity) {
        this.act_city = actCity;
    }

    public String getBudget() {
        return act_yusuan;
    }

    public void setBudget(String budget) {
        this.act_yusuan = budget;
    }

    /**
     * Returns the raw type_name string; no lookup from type1_id or type2_id happens.
     */
    public String getTypeName() {
        return type_name;
    }

    public void setTypeName(String typeName) {
        this.type_name = typeName;
    }

    public int getCallMemberTimes() {
        return call_member_times;
    }

    public void setCallMemberTimes(int callTime) {
        this.call_member_times = callTime;
    }

    /**
     * apply_time and the act_date and act_time fields are kept as raw Strings; no parsing happens
     * here.
     */
    public String getApplyTime() {
        return apply_time;
    }

    public void setApplyTime(String applyTime) {
        this.apply_time = applyTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * is_use_circle_nick is an int taken from the JSON as is; no conversion to boolean happens
     * here.
     */
    public int getIsUseCircleNick() {
        return is_use_circle_nick;
    }

    public void setIsUseCircleNick(int is_use_circle_nick) {
        this.is_use_circle_nick = is_use_circle_nick;
    }

    /**
     * Declared down here but still mapped: Gson fills it from the pic_url key, holding the strings
     * in JSON order.
     */
    @SerializedName("pic_url")
    private List<String> pic_list;

    /**
     * Returns the stored list itself, so changes the caller makes to it change this object.
     */
    public List<String> getPicList() {
        return pic_list;
    }

    public void setPicList(List<String> picList) {
        this.pic_list = picList;
    }

    /**
     * Every field is boxed, so a key missing from the JSON leaves null rather than 0; unbox only
     * after a null check.
     */
    public static class UserDTO {
        @SerializedName("id")
        public Integer id;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headimgurl")
        public String headimgurl;
        @SerializedName("like_num")
        public Integer likeNum;
        @SerializedName("sample_num")
        public Integer sampleNum;
        @SerializedName("scheme_num")
        public Integer schemeNum;
        @SerializedName("show_company")
        public String showCompany;
        @SerializedName("show_job")
        public String showJob;
        @SerializedName("fans_num")
        public Integer fansNum;
    }
}
