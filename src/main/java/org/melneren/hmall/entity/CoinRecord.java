/*
 * Gson-mapped entry of a coin record, with order code, balances, action, type labels, time values
 * and ids.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class CoinRecord {
    @SerializedName("order_code")
    public String orderCode;//订单号

    @SerializedName("total_balance")
    public float totalBalance;

    @SerializedName("action")
    public String action; //动作

    /**
     * The JSON key is spelled incom_type, and it must stay that way for Gson to fill this field.
     */
    @SerializedName("incom_type")
    public String incomType;
    @SerializedName("rid")
    public int rid;
    @SerializedName("type")
    public String type;
    /**
     * time is an int while date is a String; all numeric fields are primitives, so absent keys
     * read as 0.
     */
    @SerializedName("time")
    public int time;
    @SerializedName("uid")
    public int uid;
    @SerializedName("date")
    public String date;
    @SerializedName("coupon_id")
    public int couponId;
    @SerializedName("change_balance")
    public float changeBalance;
    @SerializedName("id")
    public int id;
}
