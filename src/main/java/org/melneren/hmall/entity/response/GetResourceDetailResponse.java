/*
 * Holds resource detail fields together with view, call and exposure totals, and builds a category
 * label from the nested category.
 */
package org.melneren.hmall.entity.response;

import org.melneren.hmall.entity.ShopRankingByResource;

public class GetResourceDetailResponse {

    public ResourceInfo info;
    public ShopRankingByResource.Category category;
    public String sum_view_rate;
    public long sum_view_num;
    public String sum_call_rate;
    public long sum_call_num;
    public long sum_expourse_num;

    /**
     * Joins parent and child with a hyphen, so parent A and child B give "A-B". It returns an
     * empty string when category is null.
     */
    public String getTagDesc() {
        if (category != null) {
            return category.parent + "-" + category.child;
        }
        return "";
    }

    public static class ResourceInfo {

        public String name;
        public String price_max;
        public String price;
        public String show_price;
        public String cover_url;
    }
}
