/*
 * Binds each consult entry to an item_consult_list row: the resource cover and name, the time the
 * consult was created, a status taken from its log, and a closed badge when the status is 0.
 * Tapping a row opens ConsultDetailActivity with that entry's id. The status labels and colours
 * follow the same rules as the detail screen.
 */
package org.melneren.hmall.ui.index.publish;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Consult;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ConsultListAdapter extends BaseListSingleTypeAdapter<Consult.ListBean, ConsultListAdapter.VH> {
    /**
     * The colours are parsed once per adapter instance instead of on every bind.
     */
    private int color999999 = Color.parseColor("#999999");
    private int colorFE565F = Color.parseColor("#FE565F");
    private int color6699C5 = Color.parseColor("#6699C5");

    public ConsultListAdapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_consult_list;
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(VH holder, Consult.ListBean item, int position) {
        GlideUtil.show(context, item.getResource().getCover_url(), holder.imageView, GlideUtil.argb8888());
        holder.tvTitle.setText(item.getResource().getName());
        holder.tvTime.setText(item.getCreate_time());
        Consult.ListBean.LogBean log = item.getLog();

        // A null log or a null type shows "未查看" in grey. Type 1 shows as viewed, and any other
        // type shows as called back.
        if (log != null && log.getType() != null) {
            if (log.getType() == 1) {
                holder.tvStatus.setText("已查看");
                holder.tvStatus.setTextColor(colorFE565F);
            } else {
                holder.tvStatus.setText("已回拨");
                holder.tvStatus.setTextColor(color6699C5);
            }
            holder.tvTime2.setText(log.getCreate_time());
        } else {
            holder.tvStatus.setText("未查看");
            holder.tvStatus.setTextColor(color999999);
            // The time is cleared because rows are recycled; otherwise a time from an earlier row
            // would stay on screen.
            holder.tvTime2.setText("");
        }

        // Visibility is set in both cases so a recycled row never keeps the badge from its
        // previous item.
        holder.ivClosed.setVisibility(item.getStatus() == 0 ? View.VISIBLE : View.GONE);
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView ivClosed;
        TextView tvTitle;
        TextView tvDetail;
        TextView tvTime;
        TextView tvTime2;
        TextView tvStatus;

        public VH(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            ivClosed = (ImageView) itemView.findViewById(R.id.ivClosed);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDetail = (TextView) itemView.findViewById(R.id.tvDetail);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTime2 = itemView.findViewById(R.id.tvTime2);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            // The listener is attached once per holder and reads the position at click time, so it
            // still points to the right item after the row is rebound.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition is negative when the holder has no current position, for
                // example while its item is being removed. Returning here avoids an index error.
                if (position < 0) return;
                Intent intent = new Intent(context, ConsultDetailActivity.class);
                // The entry's id goes into the "id" extra, which ConsultDetailActivity reads in
                // initView.
                intent.putExtra("id", data.get(position).getId());
                context.startActivity(intent);
            });
        }
    }
}
