/*
 * Gson-mapped reply to a dial purchase, carrying order id, status code and a tip text.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class DialBuyEntity {

    @SerializedName("order_id")
    public String orderId;
    @SerializedName("status")
    public Integer status;
    @SerializedName("tip")
    public String tip;
}
