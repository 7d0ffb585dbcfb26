package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A created order and what the payment SDKs need for it: the signed WeChat Pay fields, or the
 * Alipay orderString. orderid is what the order query polls; pay_price is the amount to pay.
 */
public class Pay {

    /**
     * orderid is what the order query polls after the SDK returns.
     */
    private String orderid;
    private String pay_price;
    // Alipay
    private String orderString;
    // WeChat Pay, signed by the server
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named packageX and the annotation maps it to the
     * JSON key.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * Stays a string and is passed to WeChat Pay unchanged, because it is one of the signed
     * fields.
     */
    private String timestamp;
    private String paySign;

    public String getOrderid() {
        return orderid;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getOrderString() {
        return orderString;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPaySign() {
        return paySign;
    }
}
