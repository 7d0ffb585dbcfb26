/*
 * Binds shop items to rows built from item_cat_house2 and routes each tap by the type fixed at
 * construction. Type 0 shows the price and opens the resource detail screen, then reports an
 * analytics event. Any other type hides both price views and opens the case detail screen with the
 * shop id. Each holder finds its views once, and its click listener reads the tapped item from the
 * base adapter's data list at the position current when tapped.
 */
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
import org.melneren.hmall.ui.cathouse3.store.CaseDetailActivity;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * Lists resources (type 0) or cases of a shop.
 */
public class CatHouseAdapter extends BaseListSingleTypeAdapter<Resource, CatHouseAdapter.VH> {

    /**
     * Built once per adapter and reused for every cover load in onBindData.
     */
    private RequestOptions options = GlideUtil.options();
    /**
     * 0 selects resource mode and every other value selects case mode, in both onBindData and the
     * click listener.
     */
    private int type;
    /**
     * Read only on case taps, where it goes out as the shopId extra next to caseId.
     */
    private int shopId;

    public CatHouseAdapter(RVRefreshLayout refreshLayout, int type, int shopId) {
        super(refreshLayout);
        this.type = type;
        this.shopId = shopId;
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_cat_house2;
    }

    @Override
    protected void onBindData(VH holder, Resource item, int position) {
        GlideUtil.show(context, item.getCover_url(), holder.imageView, options);
        holder.tvTitle.setText(item.getName());
        // type never changes after construction, so every row of one adapter takes the same
        // branch; with type 1, for example, each row hides tvPrice and tvText.
        if (type == 0) {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvText.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(item.getShow_price());
        } else {
            holder.tvPrice.setVisibility(View.GONE);
            holder.tvText.setVisibility(View.GONE);
        }

        holder.ivCopyright.setVisibility(item.getCopyright() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener is registered once per holder in the constructor rather than on every bind.
     */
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

            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION (-1) while the holder is unbound or the
                // adapter is updating, so such taps are dropped instead of indexing the list with
                // -1.
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                // The item is looked up at tap time, so it matches the row's current position even
                // after the list has changed.
                final Resource data = CatHouseAdapter.this.data.get(pos);
                if (type == 0) {
                    context.startActivity(new Intent(context, ResourceDetailActivity.class)
                            .putExtra("rid", data.getId()));
                    // The resource id is passed to AnalysisTask as a string, and report is called
                    // after the event is built.
                    AnalysisTask.create("店铺全部资源", 2).addEventName("资源")
                            .addEventValue(String.valueOf(data.getId()))
                            .report();
                } else {
                    // Case taps carry both the case id and this adapter's shopId; no analytics
                    // event is reported for them.
                    context.startActivity(new Intent(context, CaseDetailActivity.class)
                            .putExtra("caseId", data.getId())
                            .putExtra("shopId", shopId));
                }
            });
        }
    }
}
