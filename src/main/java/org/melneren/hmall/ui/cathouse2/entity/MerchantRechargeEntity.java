/*
 * Holds what a merchant recharge order returns for payment: an order id, a pay URL, a QR code
 * value and a price. All four are strings with plain getters and setters.
 */
package org.melneren.hmall.ui.cathouse2.entity;

public class MerchantRechargeEntity {
    private String orderid;
    private String payUrl;
    private String payQrcode;
    /**
     * The price is a String, so any arithmetic needs parsing first, and nothing here checks that
     * it is numeric.
     */
    private String payPrice;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayQrcode() {
        return payQrcode;
    }

    public void setPayQrcode(String payQrcode) {
        this.payQrcode = payQrcode;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }
}
