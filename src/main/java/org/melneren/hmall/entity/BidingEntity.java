/*
 * Gson-mapped detail record for a bidding entry. It carries more fields than BiddingEntity: agent
 * and bidder contacts, area ids, view and share counters, status, VIP flag and attached files.
 * Each field is bound to its JSON key through @SerializedName.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BidingEntity {


    @SerializedName("agent_company")
    public String agentCompany;
    @SerializedName("agent_contact")
    public String agentContact;
    @SerializedName("agent_phone")
    public String agentPhone;
    @SerializedName("area")
    public String area;
    @SerializedName("bidding_company")
    public String biddingCompany;
    @SerializedName("category_id")
    public Integer categoryId;
    @SerializedName("category_name")
    public String categoryName;
    /**
     * Province and city ids are held as strings while category_id is an Integer, so comparing them
     * with numeric ids needs a conversion.
     */
    @SerializedName("city_id")
    public String cityId;
    @SerializedName("contact")
    public String contact;
    @SerializedName("content")
    public String content;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("description")
    public String description;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("id")
    public Integer id;
    @SerializedName("is_end")
    public Integer isEnd;
    @SerializedName("is_vip")
    public Integer isVip;
    @SerializedName("phone")
    public String phone;
    @SerializedName("price")
    public String price;
    @SerializedName("province_id")
    public String provinceId;
    @SerializedName("reason")
    public String reason;
    @SerializedName("share_num")
    public Integer shareNum;
    @SerializedName("show_area")
    public String showArea;
    @SerializedName("show_price")
    public String showPrice;
    @SerializedName("status")
    public Integer status;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public String type;
    /**
     * update_time is an Integer here, whereas create_time and end_time are strings.
     */
    @SerializedName("update_time")
    public Integer updateTime;
    @SerializedName("view_num")
    public Integer viewNum;
    /**
     * The element type is a wildcard, so entries come back untyped and callers have to check or
     * cast them.
     */
    @SerializedName("file_url")
    public List<?> fileUrl;
}
