/*
 * Adapter for the consult log list, where each row shows a user's avatar, nickname, time and a
 * status tag. The activity replaces the list on refresh with setData and appends later pages with
 * addData.
 */
package org.melneren.hmall.ui.index.publish;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ShopConsult;
import org.melneren.hmall.util.GlideUtil;

/**
 * 说明:进入资源详情 的 已读/已回拨 列表
 */
public class ResourceDetailAdapter extends RecyclerView.Adapter<ResourceDetailAdapter.VH> {

    /**
     * setData stores the given list itself rather than a copy, so later addData calls append into
     * that same list object.
     */
    private List<ShopConsult.LogBean.ListBean> data;
    private LayoutInflater inflater;
    /**
     * Background colours for the status tag: color1 for read entries, color2 for callback entries.
     */
    private int color1 = Color.parseColor("#8C9BB0"), color2 = Color.parseColor("#FE565F");
    private Context context;

    public ResourceDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    public List<ShopConsult.LogBean.ListBean> getData() {
        return data;
    }

    public void setData(List<ShopConsult.LogBean.ListBean> list) {
        data = list;
        notifyDataSetChanged();
    }

    public void addData(List<ShopConsult.LogBean.ListBean> list) {
        // Every append triggers a full rebind of the list.
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_resource_detail3, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ShopConsult.LogBean.ListBean item = data.get(position);
        // Type 1 is shown as read and every other type as called back.
        if (item.getType() == 1) {
            holder.tvStatus.setText("已读");
            holder.tvStatus.setBackgroundColor(color1);
        } else {
            holder.tvStatus.setText("已回拨");
            holder.tvStatus.setBackgroundColor(color2);
        }
        GlideUtil.show(context, item.getUser().getHeadimgurl(), holder.ivHead, GlideUtil.headImgOptions());
        holder.tvName.setText(item.getUser().getNickname());
        holder.tvTime.setText(item.getCreate_time());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VH extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;

        public VH(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }
}
