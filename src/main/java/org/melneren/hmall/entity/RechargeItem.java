package org.melneren.hmall.entity;

/**
 * A shop top-up choice: pay price, get gift on top.
 */
public class RechargeItem {

    private String id;
    /**
     * Unlike gift, the price is a string; parse it before doing any arithmetic.
     */
    private String price;
    private int gift;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getGift() {
        return gift;
    }
}
