/*
 * Binds consultation entries into list rows showing the publisher's avatar and nickname, the
 * consultation time, the budget and an underlined resource name, plus a closed or unread marker
 * chosen from the entry's status. Each row holder wires two taps: the resource name opens a
 * resource detail screen with the resource id under "rid", and the rest of the row opens a detail
 * screen with the consultation id under "id". Both taps also report an analytics event carrying
 * that id.
 */
package org.melneren.hmall.ui.index.publish;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Consult2;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ResourceListAdapter extends BaseListSingleTypeAdapter<Consult2.ListBean, ResourceListAdapter.VH> {

    public ResourceListAdapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected VH createVH(View itemView) {
        VH holder = new VH(itemView);
        // setFlags replaces every existing paint flag, so anti-aliasing is set again alongside the
        // underline. Doing it here runs once per holder rather than on every bind.
        holder.tvResource.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        return holder;
    }

    @Override
    protected void onBindData(VH holder, Consult2.ListBean item, int position) {
            GlideUtil.show(context, item.getPublisher().getHeadimgurl(), holder.imageView, GlideUtil.headImgOptions());
            holder.tvTitle.setText(item.getPublisher().getNickname());
            holder.tvTime.setText("咨询时间：" + item.getCreate_time());
            holder.tvBudget.setText(item.getYusuan());
            holder.tvResource.setText(item.getResource().getName());
        // A status of 0 wins over read state, so a closed entry never shows the unread badge.
        // Holders are recycled, so every branch sets both markers explicitly; otherwise a reused
        // row could keep a previous item's marker.
        if (item.getStatus() ==0){//状态为0时显示已关闭
            holder.ivClosed.setVisibility(View.VISIBLE);
            holder.tvUnread.setVisibility(View.GONE);
        }else{//其他状态下，未读时显示未读标记
            holder.ivClosed.setVisibility(View.GONE);
            // A null read flag counts as read; only an explicit false shows the badge.
            if (item.getIs_read() !=null && !item.getIs_read()){
                holder.tvUnread.setVisibility(View.VISIBLE);
            }else{
                holder.tvUnread.setVisibility(View.GONE);
            }

            }


    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_resource_list;
    }

    class VH extends RecyclerView.ViewHolder {
        TextView tvUnread;
        ImageView imageView;
        ImageView ivClosed; // 已关闭
        TextView tvTitle;

        TextView tvTime;

        TextView tvBudget;

        TextView tvStatus;

        TextView tvResource;

        public VH(View itemView) {
            super(itemView);
            tvUnread = itemView.findViewById(R.id.tvUnread);
            imageView = itemView.findViewById(R.id.imageView);
            ivClosed = itemView.findViewById(R.id.ivClosed);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvBudget = itemView.findViewById(R.id.tvBudget);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvResource = itemView.findViewById(R.id.tvResource);

            tvResource.setOnClickListener(v -> {
                // 打开资源详情
                int position = getAdapterPosition();
                // getAdapterPosition returns a negative value while the holder is not bound to an
                // item, such as during removal, so the tap is ignored rather than indexing the
                // data list with it.
                if (position < 0) return;

                Intent intent = new Intent(context, org.melneren.hmall.ui.index.ResourceDetailActivity.class);
                intent.putExtra("rid", data.get(position).getResource().getId());
                context.startActivity(intent);

                AnalysisTask.create("客户咨询", 2)
                        .addEventName("资源")
                        .addEventValue(String.valueOf(data.get(position).getResource().getId()))
                        .report();
            });

            itemView.setOnClickListener(v -> {
                // 打开咨询详情
                int position = getAdapterPosition();
                if (position < 0) return;

                Intent intent = new Intent(context, ResourceDetailActivity.class);
                // The row tap passes the consultation id, not the resource id used by the link
                // above.
                intent.putExtra("id", data.get(position).getId());
                context.startActivity(intent);

                AnalysisTask.create("客户咨询", 2)
                        .addEventName("咨询")
                        .addEventValue(String.valueOf(data.get(position).getId()))
                        .report();
            });
        }
    }
}
