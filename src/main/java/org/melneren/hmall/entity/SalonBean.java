/*
 * Holds one salon listing or order record: regular, group and spekill prices, stock counts, time
 * fields and a nested PriceInfo, all behind getters and setters. Each price has a raw field and a
 * ...2 field. Within this class, the ...2 fields change only through their setters or through
 * initPrice2, which fills all three from the raw values via Utils.moneyDisplay. So callers set or
 * receive the raw prices first, then call the instance or list form of initPrice2 before reading
 * money2, group_money2 or spekill_money2.
 */
package org.melneren.hmall.entity;

import java.util.List;

import org.melneren.hmall.util.Utils;

public class SalonBean {

    /**
     * Raw price string paired with money2, its display copy. initPrice2 overwrites money2, so a
     * value set through setMoney2 is lost the next time initPrice2 runs.
     */
    private String money;
    private String money2;
    /**
     * The group price pair follows the same pattern: group_money2 is rebuilt from group_money by
     * initPrice2.
     */
    private String group_money;
    private String group_money2;
    /**
     * Same raw and display pairing for the spekill price; spekill_money2 is rebuilt from
     * spekill_money by initPrice2.
     */
    private String spekill_money;
    private String spekill_money2;
    private String image;
    private String code;
    private int total_num;
    private int salon_id;
    private int id;
    private int stock;
    /**
     * All time fields are plain ints that stay 0 until set. The class does no conversion on them,
     * so their unit is whatever the source supplies.
     */
    private int spekill_start_time;
    private int spekill_end_time;
    private int spekill_total_num;
    private int spekill_stock;
    private int start_time;
    private int end_time;
    private String area;
    private int status;
    private String pay_price;
    private int create_time;
    private String orderid;
    private String image_url;
    private int assemble_type;
    private String title;
    // 缺几个拼团人数
    private String lack_num;
    private int rid;
    private int group_num;
    private String link_url;
    // 报名结束时间
    private int sign_end_time;
    private String name;
    /**
     * Nested object whose only field is a name; it is null until set.
     */
    private PriceInfo price_info;

    public PriceInfo getPrice_info() {
        return price_info;
    }

    public void setPrice_info(PriceInfo price_info) {
        this.price_info = price_info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSign_end_time() {
        return sign_end_time;
    }

    public void setSign_end_time(int sign_end_time) {
        this.sign_end_time = sign_end_time;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getLack_num() {
        return lack_num;
    }

    public void setLack_num(String lack_num) {
        this.lack_num = lack_num;
    }

    public int getSalon_id() {
        return salon_id;
    }

    public void setSalon_id(int salon_id) {
        this.salon_id = salon_id;
    }

    public int getAssemble_type() {
        return assemble_type;
    }

    public void setAssemble_type(int assemble_type) {
        this.assemble_type = assemble_type;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSpekill_money2() {
        return spekill_money2;
    }

    public void setSpekill_money2(String spekill_money2) {
        this.spekill_money2 = spekill_money2;
    }

    public String getGroup_money2() {
        return group_money2;
    }

    public void setGroup_money2(String group_money2) {
        this.group_money2 = group_money2;
    }

    public String getMoney2() {
        return money2;
    }

    public void setMoney2(String money2) {
        this.money2 = money2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getSpekill_money() {
        return spekill_money;
    }

    public void setSpekill_money(String spekill_money) {
        this.spekill_money = spekill_money;
    }

    public String getGroup_money() {
        return group_money;
    }

    public void setGroup_money(String group_money) {
        this.group_money = group_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getSpekill_start_time() {
        return spekill_start_time;
    }

    public void setSpekill_start_time(int spekill_start_time) {
        this.spekill_start_time = spekill_start_time;
    }

    public int getSpekill_end_time() {
        return spekill_end_time;
    }

    public void setSpekill_end_time(int spekill_end_time) {
        this.spekill_end_time = spekill_end_time;
    }

    public int getSpekill_total_num() {
        return spekill_total_num;
    }

    public void setSpekill_total_num(int spekill_total_num) {
        this.spekill_total_num = spekill_total_num;
    }

    public int getSpekill_stock() {
        return spekill_stock;
    }

    public void setSpekill_stock(int spekill_stock) {
        this.spekill_stock = spekill_stock;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Fills the three display copies in one pass: money, then group_money, then spekill_money. It
     * reads only the raw fields, so calling it again after a raw price changes refreshes the copy.
     * Calling it before the raw prices are set passes null to Utils.moneyDisplay.
     */
    public void initPrice2(){
        money2 = Utils.moneyDisplay(money);
        group_money2 = Utils.moneyDisplay(group_money);
        spekill_money2 = Utils.moneyDisplay(spekill_money);
    }

    /**
     * Calls initPrice2 on each element in index order, e.g. a list of three beans gets calls for i
     * = 0, 1 and 2. A null or empty list returns at once, but a null element inside the list
     * throws NullPointerException when its method is called.
     */
    public static void initPrice2(List<SalonBean> list) {
        if (list == null || list.size() == 0) return;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).initPrice2();
        }
    }

    /**
     * Holds a single name field and carries no price values of its own.
     */
    public static class PriceInfo {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
