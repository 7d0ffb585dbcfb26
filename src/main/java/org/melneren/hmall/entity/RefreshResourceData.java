package org.melneren.hmall.entity;

/**
 * Carries a shop's account and refresh state as private int flags and amounts, read and written
 * only through getters and setters. Every field is a primitive int, so an unset value reads as 0,
 * which for is_vip, is_refresh, is_try and shop_status is the "no" or "not done" state. user_money
 * and refresh_money are whole ints, so they cannot hold a fractional amount.
 */
public class RefreshResourceData {
    /*
        is_vip	是否已经开通vip 1开通 0未开通
is_refresh	是否已经刷新 0未刷新 1已经刷新
refresh_money	刷新价格
user_money	当前用户余额
is_try*/
    private int shop_status;//	是商家主账号（1=是，0=否）
    private int is_try;//	是无忧免费推广用户（1=是，0=否）
    private int user_money;
    private int refresh_money;
    private int is_vip;
    private int is_refresh;

    public int getShop_status() {
        return shop_status;
    }

    public void setShop_status(int shop_status) {
        this.shop_status = shop_status;
    }

    public int getIs_try() {
        return is_try;
    }

    public void setIs_try(int is_try) {
        this.is_try = is_try;
    }

    public int getUser_money() {
        return user_money;
    }

    public void setUser_money(int user_money) {
        this.user_money = user_money;
    }

    public int getRefresh_money() {
        return refresh_money;
    }

    public void setRefresh_money(int refresh_money) {
        this.refresh_money = refresh_money;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_refresh() {
        return is_refresh;
    }

    public void setIs_refresh(int is_refresh) {
        this.is_refresh = is_refresh;
    }

}
