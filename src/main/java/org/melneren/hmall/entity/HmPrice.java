/*
 * Bean with getter/setter pairs for a set of int prices: a shop price, a shop VIP price and three
 * call fees. All are whole numbers, so fractional amounts cannot be held. The getters and setters
 * follow a different order from the fields, but each pair reads or writes only its own field.
 */
package org.melneren.hmall.entity;

public class HmPrice {
    private int shop_price;
    private int shop_vip_price;
    private int shop_call_money; //商家拨打费用
    private int resource_call_money; //资源拨打费用
    private int user_call_money; //个人拨打费用

    public int getShop_price() {
        return shop_price;
    }

    public void setShop_price(int shop_price) {
        this.shop_price = shop_price;
    }

    public int getShop_vip_price() {
        return shop_vip_price;
    }

    public void setShop_vip_price(int shop_vip_price) {
        this.shop_vip_price = shop_vip_price;
    }

    public int getResource_call_money() {
        return resource_call_money;
    }

    public void setResource_call_money(int resource_call_money) {
        this.resource_call_money = resource_call_money;
    }

    public int getShop_call_money() {
        return shop_call_money;
    }

    public void setShop_call_money(int shop_call_money) {
        this.shop_call_money = shop_call_money;
    }

    public int getUser_call_money() {
        return user_call_money;
    }

    public void setUser_call_money(int user_call_money) {
        this.user_call_money = user_call_money;
    }
}
