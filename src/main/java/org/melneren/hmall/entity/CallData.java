/*
 * Plain bean of private ints with getter/setter pairs, holding merchant flags and two money
 * values. Field names are snake_case, so a reflection-based mapper such as Gson can match them to
 * keys of the same name without annotations.
 */
package org.melneren.hmall.entity;

public class CallData {
    private int shop_status;//商家审核状态

    private int is_shop_vip;//商家是否是会员
    private int is_company_auth;//商家是否已认证
    /**
     * Money values are whole ints, so fractional amounts cannot be held here.
     */
    private int user_money;
    private int mobile_money;

    public int getIs_shop_vip() {
        return is_shop_vip;
    }

    public void setIs_shop_vip(int is_shop_vip) {
        this.is_shop_vip = is_shop_vip;
    }

    public int getShop_status() {
        return shop_status;
    }

    public void setShop_status(int shop_status) {
        this.shop_status = shop_status;
    }

    public int getIs_company_auth() {
        return is_company_auth;
    }

    public void setIs_company_auth(int is_company_auth) {
        this.is_company_auth = is_company_auth;
    }

    public int getMobile_money() {
        return mobile_money;
    }

    public void setMobile_money(int mobile_money) {
        this.mobile_money = mobile_money;
    }

    public int getUser_money() {
        return user_money;
    }

    public void setUser_money(int user_money) {
        this.user_money = user_money;
    }
}
