/*
 * Holds one ranking row for a shop: id, names, region and logo strings and a double total_num, as
 * public fields.
 */
package org.melneren.hmall.entity;

public class ShopRankingByShop {

    public String region_name;
    public String shop_id;
    public String shop_name;
    public double total_num;
    public String company_name;
    public String shop_logo;

}
