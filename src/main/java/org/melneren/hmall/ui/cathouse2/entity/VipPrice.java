package org.melneren.hmall.ui.cathouse2.entity;

/**
 * What a VIP level costs this shop now. diffday is the number of days an upgrade covers (0 when
 * none); coupon_allow is 1 when a coupon may be used.
 */
public class VipPrice {

    /**
     * A double here, unlike the string prices in Vip, so format it before showing it.
     */
    private double price;
    private int diffday;
    private int coupon_allow;

    public double getPrice() {
        return price;
    }

    public int getDiffday() {
        return diffday;
    }

    public int getCoupon_allow() {
        return coupon_allow;
    }
}
