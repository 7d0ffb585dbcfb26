/*
 * Lists promotion events with a title and a price per unit, and opens EventActivity for the tapped
 * event. The data list and the context used to start the activity both come from
 * BaseListSingleTypeAdapter2. isOpenPage is overridden to return false.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.FlowPopularize;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.mine.EventActivity;

public class FlowPopularizeEventAdapter extends BaseListSingleTypeAdapter2<FlowPopularize, FlowPopularizeEventAdapter.VH> {
    public FlowPopularizeEventAdapter(Context context) {
        super(context);
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected void onBindData(VH holder, FlowPopularize item, int position) {
        // Money 25 with unit "month" reads ¥25/month.
        holder.tvPrice.setText("¥" + item.getMoney() + "/" + item.getUnit());
        holder.tvTitle.setText(item.getTitle());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_flow_popularize_event;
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
                // A tap during removal or before layout gives a negative position and is ignored
                // rather than indexing the list.
                if (position >= 0) {
                    FlowPopularize item = FlowPopularizeEventAdapter.this.data.get(position);
                    // Passes the event's id and content as the "id" and "content" extras; renaming
                    // these keys must be matched wherever EventActivity reads them.
                    context.startActivity(
                            new Intent(context, EventActivity.class)
                                    .putExtra("id", item.getId())
                                    .putExtra("content", item.getContent())
                    );
                }
            });
        }
    }
}
