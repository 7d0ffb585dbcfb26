/*
 * Groups a price summary for one salon with a list of SalonPerson entries. The summary holds
 * total, pay and discount amounts as strings, a count, int flags, a title and a message. Nothing
 * here computes the amounts or checks them against each other or against the list.
 */
package org.melneren.hmall.entity;

import java.util.List;

public class SalonPrice {

    private int salon_id;
    private String total_price;
    private String pay_price;
    private String discount_price;
    /**
     * num is stored on its own; the class does not keep it equal to the size of list.
     */
    private int num;
    private int is_group;
    private int tip;
    private String salon_title;
    private String msg;
    /**
     * list is null until setList is called. getList returns the stored reference itself, so
     * changes a caller makes to it show up here.
     */
    private List<SalonPerson> list;

    public List<SalonPerson> getList() {
        return list;
    }

    public void setList(List<SalonPerson> list) {
        this.list = list;
    }

    public int getSalon_id() {
        return salon_id;
    }

    public void setSalon_id(int salon_id) {
        this.salon_id = salon_id;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIs_group() {
        return is_group;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public String getSalon_title() {
        return salon_title;
    }

    public void setSalon_title(String salon_title) {
        this.salon_title = salon_title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
