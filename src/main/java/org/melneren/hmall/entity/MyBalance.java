/*
 * Gson-mapped balance pair; the income field is filled from the all_balance key, and balance from
 * balance.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class MyBalance {
    @SerializedName("all_balance")
    public Double income;
    @SerializedName("balance")
    public Double balance;
}
