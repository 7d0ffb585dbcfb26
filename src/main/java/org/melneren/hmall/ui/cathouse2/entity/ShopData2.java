/*
 * Holds yesterday's four counts as strings, with the same field names and accessors as
 * ShopData.ShopYesterdayCountBean. The two types share no superclass, so a value of one cannot be
 * passed where the other is expected.
 */
package org.melneren.hmall.ui.cathouse2.entity;

/**
 * 昨日浏览次数，拨打次数，收藏次数，分享次数
 */
public class ShopData2 {
    /**
     * Every count is text and is null if never set, so parse it and check it before doing
     * arithmetic.
     */
    private String total_view_num;// 昨日浏览数据
    private String total_call_num;// 昨日拨打数据
    private String total_collect_num;// 昨日收藏数据
    private String total_share_num;// 昨日分享数据

    public String getTotal_view_num() {
        return total_view_num;
    }

    public void setTotal_view_num(String total_view_num) {
        this.total_view_num = total_view_num;
    }

    public String getTotal_call_num() {
        return total_call_num;
    }

    public void setTotal_call_num(String total_call_num) {
        this.total_call_num = total_call_num;
    }

    public String getTotal_collect_num() {
        return total_collect_num;
    }

    public void setTotal_collect_num(String total_collect_num) {
        this.total_collect_num = total_collect_num;
    }

    public String getTotal_share_num() {
        return total_share_num;
    }

    public void setTotal_share_num(String total_share_num) {
        this.total_share_num = total_share_num;
    }
}
