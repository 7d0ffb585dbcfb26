/*
 * Holds the data-center overview totals. Two builders turn them into six label/value items for
 * DatacenterAdapter: one from the stored values and one filled with a single given text.
 */
package org.melneren.hmall.entity;

import java.util.ArrayList;

import org.melneren.hmall.ui.cathouse3.adapter.DatacenterAdapter;

public class DataCenterOverReview {

    public long total_resource_num;
    public long total_customer;
    public long total_exposure_num;
    public long total_view_num;
    public long total_call_num;
    public String total_call_rate;
    public String total_view_rate;

    /**
     * Builds six rows in a fixed order, turning each value into text by concatenation; for
     * example, total_call_num 12 becomes "12", and a null total_call_rate becomes the text "null".
     */
    public ArrayList<DatacenterAdapter.OverReviewItem> getOverReviewList() {
        ArrayList<DatacenterAdapter.OverReviewItem> list = new ArrayList<>();
        list.add(new DatacenterAdapter.OverReviewItem("上架资源总数", total_resource_num+""));
        list.add(new DatacenterAdapter.OverReviewItem("咨询客户总数", total_customer+""));
        list.add(new DatacenterAdapter.OverReviewItem("资源曝光次数", total_exposure_num+""));
        list.add(new DatacenterAdapter.OverReviewItem("资源点击次数", total_view_num+""));
        list.add(new DatacenterAdapter.OverReviewItem("资源拨打次数", total_call_num+""));
        list.add(new DatacenterAdapter.OverReviewItem("拨打平均转化率", total_call_rate+""));
        return list;
    }


    /**
     * Produces the same six labels in the same order as getOverReviewList, each showing the given
     * content, so both lists lay out alike; a row added to one list needs adding to the other.
     */
    public ArrayList<DatacenterAdapter.OverReviewItem> getOverReviewNullList(String content) {
        ArrayList<DatacenterAdapter.OverReviewItem> list = new ArrayList<>();
        list.add(new DatacenterAdapter.OverReviewItem("上架资源总数", content));
        list.add(new DatacenterAdapter.OverReviewItem("咨询客户总数", content));
        list.add(new DatacenterAdapter.OverReviewItem("资源曝光次数", content));
        list.add(new DatacenterAdapter.OverReviewItem("资源点击次数", content));
        list.add(new DatacenterAdapter.OverReviewItem("资源拨打次数", content));
        list.add(new DatacenterAdapter.OverReviewItem("拨打平均转化率", content));
        return list;
    }
}
