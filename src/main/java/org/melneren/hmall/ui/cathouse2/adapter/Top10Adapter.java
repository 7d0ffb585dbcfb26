/*
 * Shows a ranking list as one header row followed by one row per ResourceRank, so adapter position
 * p above 0 shows data[p - 1] and the item count is the data size plus one. getItemViewType marks
 * position 0 as the header (type 1) and every later position as a rank row (type 2);
 * onCreateViewHolder and onBindViewHolder rely on this split when they cast. Row backgrounds are
 * chosen so the header and rows form a single card with rounded outer corners. Tapping a rank row
 * opens ResourceDetailActivity for that resource and reports an analytics event.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.cathouse2.entity.ResourceRank;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;

public class Top10Adapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so the first layout shows only the header.
     */
    private List<ResourceRank> data;

    public Top10Adapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new VH1(inflater.inflate(R.layout.item_top10_1, parent, false));
        } else {
            return new VH2(inflater.inflate(R.layout.item_top10_2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {//第一个头部
            // With no data the header is the whole card and gets the fully rounded background;
            // otherwise only its top corners are rounded.
            if (data.size() == 0) {
                holder.itemView.setBackgroundResource(R.drawable.shape_white_bg3);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_top_corner_white3);
            }
            return;
        }
        // Because of the header offset, the last rank row sits at position data.size(). Example: 3
        // items give 4 rows, and position 3 gets the bottom-rounded shape while showing data[2].
        if (position == data.size()) {//最后一个
            holder.itemView.setBackgroundResource(R.drawable.shape_bottom_corner_white3);
        } else {
            holder.itemView.setBackgroundResource(R.color.white);
        }

        // The cast holds because only position 0 is a VH1, and that case has already returned.
        VH2 vh2 = (VH2) holder;
        // The position doubles as the rank number, since the header pushes the first item to
        // position 1.
        vh2.tvTop.setText(String.valueOf(position));
        // Ranks 1 to 3 each get their own badge shape; every lower rank shares shape_top4.
        if (position == 1) {//第1名
            vh2.tvTop.setBackgroundResource(R.drawable.shape_top1);
        } else if (position == 2) {//第2名
            vh2.tvTop.setBackgroundResource(R.drawable.shape_top2);
        } else if (position == 3) {//第3名
            vh2.tvTop.setBackgroundResource(R.drawable.shape_top3);
        } else {
            vh2.tvTop.setBackgroundResource(R.drawable.shape_top4);
        }
        ResourceRank item = data.get(position - 1);
        GlideUtil.show(context, item.getCover_url(), vh2.ivLogo, GlideUtil.options());
        vh2.tvTitle.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    class VH1 extends RecyclerView.ViewHolder {
        public VH1(@NonNull View itemView) {
            super(itemView);
        }
    }

    class VH2 extends RecyclerView.ViewHolder {
        TextView tvTop;
        RoundedImageView ivLogo;
        TextView tvTitle;

        public VH2(@NonNull View v) {
            super(v);
            tvTop = v.findViewById(R.id.tvTop);
            ivLogo = v.findViewById(R.id.ivLogo);
            tvTitle = v.findViewById(R.id.tvTitle);
            v.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                // Subtracts 1 to skip the header; a header click cannot reach here because VH1
                // sets no listener.
                int rid = data.get(position - 1).getRid();
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", rid);
                context.startActivity(intent);
                // Reports the tapped rid as the event value right after starting the detail
                // screen.
                AnalysisTask.create("榜单排行", 2).addEventName("资源").addEventValue(String.valueOf(rid)).report();
            });
        }
    }

    /**
     * Clears the current list in place, so after setData this also empties the list object the
     * caller passed in.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setData(List<ResourceRank> data) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // it show up on the next redraw.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }
}
