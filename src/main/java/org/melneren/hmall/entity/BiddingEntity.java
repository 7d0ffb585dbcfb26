/*
 * Gson-mapped record for one bidding entry in a listing, with JSON keys bound through
 * @SerializedName; it holds display strings plus integer day counters and an end flag.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class BiddingEntity {

    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("description")
    public String description;
    /**
     * is_end, left_day and total_day are Integer, so they stay null when the key is absent from
     * the JSON.
     */
    @SerializedName("is_end")
    public Integer isEnd;
    @SerializedName("left_day")
    public Integer leftDay;
    /**
     * Kept as a String, so amounts are not parsed or checked as numbers here.
     */
    @SerializedName("price")
    public String price;         //金额
    @SerializedName("show_area")
    public String showArea;
    @SerializedName("show_price")
    public String showPrice;
    @SerializedName("source")
    public String source;
    @SerializedName("title")
    public String title;
    @SerializedName("total_day")
    public Integer totalDay;
    @SerializedName("id")
    public Integer id;        //招标编号
    @SerializedName("create_date")
    public String createDate;
    @SerializedName("end_date")
    public String endDate;
    @SerializedName("type")
    public String type;
}
