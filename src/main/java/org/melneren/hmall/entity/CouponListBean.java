package org.melneren.hmall.entity;

import java.util.List;

/**
 * One page of the user's coupons (user/coupon/coupon): a PageList of Coupon.
 */
public class CouponListBean extends PageList<Coupon> {

    /**
     * Returns the inherited list field; call Coupon.initValues on it before amounts are parsed.
     */
    public List<Coupon> getList() {
        return list;
    }
}
