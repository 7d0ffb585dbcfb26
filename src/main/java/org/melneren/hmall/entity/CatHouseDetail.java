/*
 * Carries one shop record as deserialized from the server's JSON. It has no constructor or
 * setters, so every field keeps whatever the deserializer wrote. The nested Vip holds the
 * service's end time in seconds, and sales is a list of Sales rows whose shape is defined in that
 * class.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * A shop's full record as its owner sees it: the application form (personal or company shop),
 * its review state and, once open, its VIP service. status: 1 under review, 2 rejected (remark
 * says why), 4 open. auth is the viewer's role in the shop (1 owner, 2 admin, 3 staff). Field
 * names are the JSON keys; legal_imgs and tips are comma-separated strings.
 */
public class CatHouseDetail {

    private int id;
    private int shop_id;
    private int apply_id;
    // 1 personal, 2 company
    private int type;
    /**
     * status is a primitive, so a reply without the key reads as 0, which matches none of the
     * listed states; the same holds for auth, is_vip, is_try and try_lave_day.
     */
    private int status;
    private int auth;
    private int is_vip;
    private int is_try;
    private int try_lave_day;
    /**
     * Null when the reply has no vip object, so check getVip() before reading due_time.
     */
    private Vip vip;
    private String name;
    private String logo;
    private String cover_url;
    private String description;
    private String contact;
    private String contact_phone;
    private String area_code;
    private String area_name;
    private String street;
    private String remark;
    private String company_name;
    private String company_code;
    private String shop_business;
    private String business_license;
    private String establish_date;
    private String legal;
    private String legal_phone;
    /**
     * Split before use: "a.jpg,b.jpg".split(",") gives two URLs, while an empty string gives one
     * empty entry and a missing key gives null.
     */
    private String legal_imgs;
    private String web_address;
    /**
     * Comma-separated like legal_imgs, with the same empty and null cases.
     */
    private String tips;
    /**
     * scale_id and nature_id are held as strings, not ints, so compare them with equals.
     */
    private String scale_id;
    private String nature_id;
    private String bank_name;
    private String bank_number;
    /**
     * Null, not empty, when the key is missing, so guard before iterating; the same applies to
     * sales.
     */
    private List<String> honors;
    private List<Sales> sales;

    public int getId() {
        return id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public int getApply_id() {
        return apply_id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getAuth() {
        return auth;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getIs_try() {
        return is_try;
    }

    public int getTry_lave_day() {
        return try_lave_day;
    }

    public Vip getVip() {
        return vip;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getDescription() {
        return description;
    }

    public String getContact() {
        return contact;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getArea_code() {
        return area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getStreet() {
        return street;
    }

    public String getRemark() {
        return remark;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_code() {
        return company_code;
    }

    public String getShop_business() {
        return shop_business;
    }

    public String getBusiness_license() {
        return business_license;
    }

    public String getEstablish_date() {
        return establish_date;
    }

    public String getLegal() {
        return legal;
    }

    public String getLegal_phone() {
        return legal_phone;
    }

    public String getLegal_imgs() {
        return legal_imgs;
    }

    public String getWeb_address() {
        return web_address;
    }

    public String getTips() {
        return tips;
    }

    public String getScale_id() {
        return scale_id;
    }

    public String getNature_id() {
        return nature_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public List<String> getHonors() {
        return honors;
    }

    public List<Sales> getSales() {
        return sales;
    }

    /**
     * The same block is nested in CatHouseStatus.ShopData.
     */
    public static class Vip {

        // seconds
        private int due_time;

        /**
         * Multiply by 1000L to get milliseconds: 1700000000 × 1000L = 1700000000000, while
         * multiplying by the int 1000 would overflow.
         */
        public int getDue_time() {
            return due_time;
        }
    }
}
