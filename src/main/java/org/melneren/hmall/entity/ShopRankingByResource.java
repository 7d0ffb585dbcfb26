/*
 * Holds one ranking row for a resource: resource and shop strings, a region, a double total_num
 * and an optional Category.
 */
package org.melneren.hmall.entity;

public class ShopRankingByResource {

    public String res_name;
    public String res_cover_url;
    public String rid;
    public String shop_id;
    public String shop_name;
    public double total_num;
    public String shop_logo;
    public String region_name;
    public String res_create_time;

    public Category category;

    public static class Category {
        public String parent;
        public String child;
    }

    /**
     * Returns parent and child joined by "-", or "" when category is null. A null parent or child
     * inside a present category prints as "null", so parent "A" with a null child gives "A-null".
     */
    public String getTagDesc() {
        if (category != null) {
            return category.parent + "-" + category.child;
        } else {
            return "";
        }
    }
}
