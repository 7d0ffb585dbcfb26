/*
 * Shows OverReviewItem title and description pairs in item_datacenter_over_review rows. The first
 * row gets a distinct bordered background and every other row a plain rounded one.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;

public class DatacenterAdapter extends BaseQuickAdapter<DatacenterAdapter.OverReviewItem, BaseViewHolder> {

    public DatacenterAdapter(List<OverReviewItem> data) {
        super(R.layout.item_datacenter_over_review, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OverReviewItem item) {
        // Only position 0 gets the highlighted drawable. The else branch resets recycled rows, so
        // a holder reused at position 2 does not keep the highlight.
        if (helper.getAdapterPosition() == 0){
            helper.setBackgroundRes(R.id.ll_parent,R.drawable.shape_fdedec_stoke_e85040);
        }else {
            helper.setBackgroundRes(R.id.ll_parent,R.drawable.shape_f6f6f6_r6);
        }

        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_desc, item.desc);
    }


    /**
     * Plain holder for one title and description pair, built by the caller and passed in the
     * constructor list.
     */
    public static class OverReviewItem {
        public String title;
        public String desc;

        public OverReviewItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }
}
