/*
 * Lists promotion ad options, each with a price per unit and a tick image, and lets the user
 * toggle any number of them. A tap flips the item's selected flag in the inherited data list and
 * redraws all rows so the tick follows the flag. It then calls sizeCount on the owning
 * FlowPopularizeActivity, which runs after the flag change and so sees the new state.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.FlowPopularize;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.mine.FlowPopularizeActivity;

public class FlowPopularizeADAdapter extends BaseListSingleTypeAdapter2<FlowPopularize, FlowPopularizeADAdapter.VH> {
    /**
     * Keeps the activity with its concrete type, beside what the base class receives, so the click
     * handler can call sizeCount.
     */
    private FlowPopularizeActivity mActivity;

    public FlowPopularizeADAdapter(FlowPopularizeActivity context) {
        super(context);
        this.mActivity = context;
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected void onBindData(VH holder, FlowPopularize item, int position) {
        // Example: money 10 and unit "day" show as ¥10/day.
        holder.tvPrice.setText("¥" + item.getMoney() + "/" + item.getUnit());
        holder.tvTitle.setText(item.getTitle());
        // Both images are set on every bind, so a recycled row never keeps the previous item's
        // tick.
        holder.ivSelect.setImageResource(item.isSelected() ? R.mipmap.xuanzhong4 : R.mipmap.weixuanzhong4);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_flow_popularize_ad;
    }

    @Override
    public boolean isOpenPage() {
        return false;
    }

    final class VH extends RecyclerView.ViewHolder {
        ImageView ivSelect;
        TextView tvTitle;
        TextView tvPrice;

        public VH(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Negative positions mean the row is leaving the list or is not laid out yet, so
                // the tap is ignored.
                if (position >= 0) {
                    FlowPopularizeADAdapter.this.data.get(position).setSelected(!FlowPopularizeADAdapter.this.data.get(position).isSelected());
                    notifyDataSetChanged();
                    mActivity.sizeCount();
                }
            });
        }
    }
}
