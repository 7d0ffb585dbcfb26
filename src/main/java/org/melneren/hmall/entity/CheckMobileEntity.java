/*
 * Gson-mapped result of a mobile check, carrying state codes, the mobile number, an error message,
 * a shop list and a money value.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckMobileEntity {

    @SerializedName("state")
    public Integer state;
    @SerializedName("shop_state")
    public Integer shop_state;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("msg") //错误信息
    public String msg;
    @SerializedName("shop")
    public List<?> shop;
    /**
     * Primitive float, so a missing money key leaves 0 rather than null.
     */
    @SerializedName("money")
    public float money;
}
