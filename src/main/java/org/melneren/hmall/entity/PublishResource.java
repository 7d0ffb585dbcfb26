/*
 * Holds one published resource's id, name, cover, statuses, traffic totals and category; counts
 * are longs, while the call rate arrives as a preformatted String.
 */
package org.melneren.hmall.entity;

public class PublishResource {

    public String rid;
    public String name;
    public String cover_url;
    public String org_status;
    public long total_exposure_num;//曝光数
    public long total_view_num;//浏览数
    public long total_call_num;//呼叫数
    public String total_call_rate;//呼叫率
    public String update_time;
    public String status;
    public ShopRankingByResource.Category category;

    /**
     * Joins the category as parent, a dash, then child, e.g. parent "A" and child "B" give "A-B";
     * with no category it returns "", and a null parent or child prints as the text null.
     */
    public String getTagDesc() {
        if (category != null) {
            return category.parent + "-" + category.child;
        } else {
            return "";
        }
    }

}
