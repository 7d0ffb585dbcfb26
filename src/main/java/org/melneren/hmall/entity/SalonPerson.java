/*
 * Carries one person's entry: price strings, a price id and price name, name, mobile, company and
 * job strings, and int flags. It has plain getters and setters and no logic.
 */
package org.melneren.hmall.entity;

public class SalonPerson {

    /**
     * Prices are kept as strings; nothing here parses, formats or validates them.
     */
    private String price;
    private String group_price;
    private int price_id;
    /**
     * The sign_* strings are stored without checks, so an empty or null mobile is accepted here.
     */
    private String sign_name;
    private String sign_mobile;
    /**
     * is_group and is_can are ints stored as given; the class does not limit them to any set of
     * values.
     */
    private int is_group;
    private int is_can;
    private String sign_company;
    private String sign_job;
    private String aword;
    private String price_name;

    public int getIs_can() {
        return is_can;
    }

    public void setIs_can(int is_can) {
        this.is_can = is_can;
    }

    public String getPrice_name() {
        return price_name;
    }

    public void setPrice_name(String price_name) {
        this.price_name = price_name;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public int getIs_group() {
        return is_group;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public int getPrice_id() {
        return price_id;
    }

    public void setPrice_id(int price_id) {
        this.price_id = price_id;
    }

    public String getSign_mobile() {
        return sign_mobile;
    }

    public void setSign_mobile(String sign_mobile) {
        this.sign_mobile = sign_mobile;
    }

    public String getSign_name() {
        return sign_name;
    }

    public void setSign_name(String sign_name) {
        this.sign_name = sign_name;
    }

    public String getSign_company() {
        return sign_company;
    }

    public void setSign_company(String sign_company) {
        this.sign_company = sign_company;
    }

    public String getSign_job() {
        return sign_job;
    }

    public void setSign_job(String sign_job) {
        this.sign_job = sign_job;
    }
}
