package org.melneren.hmall.entity;

/**
 * Posted on the EventBus when a coupon is redeemed from a code, so open coupon lists can show it.
 */
public class CouponEvent {

    private Coupon coupon;

    public Coupon getCoupon() {
        return coupon;
    }

    /**
     * Keeps the coupon as given, with no copy and no null check.
     */
    public CouponEvent(Coupon coupon) {
        this.coupon = coupon;
    }
}
