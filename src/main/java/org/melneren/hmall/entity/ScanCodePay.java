/*
 * Holds two price strings, org_price and pay_price, with getters and setters; neither is parsed or
 * compared here.
 */
package org.melneren.hmall.entity;

public class ScanCodePay {

    private String org_price;
    private String pay_price;

    public String getOrg_price() {
        return org_price;
    }

    public void setOrg_price(String org_price) {
        this.org_price = org_price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }
}
