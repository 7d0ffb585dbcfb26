/*
 * Displays ranked resources with a one-based rank badge whose background marks the top three, plus
 * the cover, name and category name. Tapping a row opens ResourceDetailActivity for the resource's
 * rid and reports an analytics event with that rid.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse2.entity.ResourceRank;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

public class Resource2Adapter extends BaseListSingleTypeAdapter<ResourceRank, Resource2Adapter.VH> {

    public Resource2Adapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected Resource2Adapter.VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(Resource2Adapter.VH vh, ResourceRank rank, int position) {
        // The number is derived from the row position, so position 0 shows 1; the item's getRank
        // is not used here.
        vh.tvTop.setText(String.valueOf(position + 1));
        // A background is set in every branch, including shape_top4 for positions 3 and beyond, so
        // recycled holders do not keep a top-three badge.
        if (position == 0) {
            vh.tvTop.setBackgroundResource(R.drawable.shape_top1);
        } else if (position == 1) {
            vh.tvTop.setBackgroundResource(R.drawable.shape_top2);
        } else if (position == 2) {
            vh.tvTop.setBackgroundResource(R.drawable.shape_top3);
        } else {
            vh.tvTop.setBackgroundResource(R.drawable.shape_top4);
        }
        // Reads the same element that was passed in as rank, fetched again from the inherited data
        // list by position.
        ResourceRank rank2 = data.get(position);
        GlideUtil.show(context, rank2.getCover_url(), vh.ivLogo, GlideUtil.options());
        vh.tvTitle.setText(rank2.getName());
        vh.tvType.setText(rank2.getCname());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_resource_2;
    }

    class VH extends RecyclerView.ViewHolder {

        TextView tvType;
        TextView tvTop;
        RoundedImageView ivLogo;
        TextView tvTitle;

        public VH(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvTop = (TextView) itemView.findViewById(R.id.tvTop);
            ivLogo = (RoundedImageView) itemView.findViewById(R.id.ivLogo);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            // The row is resolved at click time from getAdapterPosition; a negative position means
            // the holder is detached from the data, and the tap is ignored.
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                ResourceRank rank = data.get(position);
                int rid = rank.getRid();
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", rid);
                context.startActivity(intent);
                AnalysisTask.create("平台指数", 2).addEventName("资源")
                        .addEventValue(String.valueOf(rid))
                        .report();
            });
        }
    }
}
