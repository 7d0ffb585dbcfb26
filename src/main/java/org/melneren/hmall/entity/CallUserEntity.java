/*
 * Gson-mapped profile of a user linked to a call. It covers personal details, contact channels, a
 * deal count and an unlock flag, and each field binds to its JSON key through @SerializedName.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class CallUserEntity {

    @SerializedName("birthday")
    public String birthday;
    @SerializedName("company")
    public String company;
    @SerializedName("deal_num")
    public Integer dealNum;
    @SerializedName("email")
    public String email;
    @SerializedName("headimgurl")
    public String headimgurl;
    @SerializedName("home_address")
    public String homeAddress;
    @SerializedName("home_member")
    public String homeMember;
    /**
     * id and uid are separate keys, so the record carries two distinct identifiers.
     */
    @SerializedName("id")
    public Integer id;
    @SerializedName("is_can_unlock")
    public Integer isCanUnlock;
    @SerializedName("job")
    public String job;
    /**
     * marry, sex and source are Integer codes whose meaning is not defined in this class.
     */
    @SerializedName("marry")
    public Integer marry;
    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;
    @SerializedName("remark")
    public String remark;
    @SerializedName("sex")
    public Integer sex;
    @SerializedName("source")
    public Integer source;
    @SerializedName("uid")
    public Integer uid;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("wechat")
    public String wechat;
}
