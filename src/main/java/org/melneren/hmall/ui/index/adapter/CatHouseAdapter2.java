package org.melneren.hmall.ui.index.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * Lists resources of a shop.
 */
public class CatHouseAdapter2 extends BaseListSingleTypeAdapter<Resource, CatHouseAdapter2.VH> {

    /**
     * Built once per adapter and shared by every cover load in onBindData.
     */
    private RequestOptions options = GlideUtil.options();

    public CatHouseAdapter2(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_cat_house3;
    }

    @Override
    protected void onBindData(VH holder, Resource item, int position) {
        GlideUtil.show(context, item.getCover_url(), holder.imageView, options);
        holder.tvTitle.setText(item.getName());
        // There is no mode switch here, so the price is set on every row and its visibility is
        // never changed.
        holder.tvPrice.setText(item.getShow_price());

        holder.ivCopyright.setVisibility(item.getCopyright() == 1 ? View.VISIBLE : View.GONE);
    }

    final class VH extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;
        private ImageView ivCopyright;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvText;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            ivCopyright = itemView.findViewById(R.id.ivCopyright);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvText = itemView.findViewById(R.id.text1);

            // The listener is registered once per holder and resolves its item only when a tap
            // happens.
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // NO_POSITION (-1) means the holder is unbound or the adapter is updating;
                // returning here avoids data.get(-1).
                if (pos < 0) {
                    return;
                }
                final Resource data = CatHouseAdapter2.this.data.get(pos);
                context.startActivity(new Intent(context, ResourceDetailActivity.class)
                        .putExtra("rid", data.getId()));
                // The event value is the resource id as a string, sent through AnalysisTask's
                // report after the name and value are added.
                AnalysisTask.create("店铺全部资源", 2)
                        .addEventName("资源")
                        .addEventValue(String.valueOf(data.getId()))
                        .report();
            });
        }
    }
}
