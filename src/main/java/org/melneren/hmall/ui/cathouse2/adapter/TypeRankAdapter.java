/*
 * Shows one category's ranking as a header row followed by one row per ResourceRank, with adapter
 * position p above 0 mapped to data[p - 1]. The header shows the category name given to the
 * constructor and has a link that opens Top10Activity with the same shopId, name and cid. Each
 * rank row shows the cover, the name and the rank, and tapping it opens ResourceDetailActivity for
 * that resource. The list can be replaced, appended to or cleared, and each change redraws all
 * rows.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import org.melneren.hmall.ui.cathouse2.Top10Activity;
import org.melneren.hmall.ui.cathouse2.entity.ResourceRank;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.GlideUtil;

public class TypeRankAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ResourceRank> data;
    /**
     * Fixed at construction; the header shows it and passes it on to Top10Activity.
     */
    private String name;
    /**
     * Stored only to be passed on, together with name and cid, to Top10Activity when the header
     * link is tapped.
     */
    private int shopId;
    private int cid;

    public TypeRankAdapter(Context context, int cid, String name, int shopId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cid = cid;
        this.name = name;
        this.shopId = shopId;
        this.data = new ArrayList<>();
    }

    /**
     * Returns the live list, so callers see later appends and clears.
     */
    public List<ResourceRank> getData() {
        return data;
    }

    public void setData(List<ResourceRank> data) {
        // Stores the given list itself, so later addData and clearData calls change the caller's
        // list object too.
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<ResourceRank> data) {
        // Appends in place to whatever list is current, keeping existing rows ahead of the new
        // ones.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new VH1(inflater.inflate(R.layout.item_type_rank1, parent, false));
        } else {
            return new VH2(inflater.inflate(R.layout.item_type_rank2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header is drawn fully rounded when there is no data and rounded only at the top
        // otherwise, so it joins the rows below into one card.
        if (position == 0) {//第一个头部
            if (data.size() == 0) {
                holder.itemView.setBackgroundResource(R.drawable.shape_white_bg3);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_top_corner_white3);
            }
            return;
        }
        // The header offset makes position data.size() the last row, which gets the bottom-rounded
        // shape. Example: 2 items give 3 rows, and position 2 shows data[1].
        if (position == data.size()) {//最后一个
            holder.itemView.setBackgroundResource(R.drawable.shape_bottom_corner_white3);
        } else {
            holder.itemView.setBackgroundResource(R.color.white);
        }

        // Safe to cast here, because only position 0 is a VH1 and that case has already returned.
        VH2 vh2 = (VH2) holder;
        ResourceRank item = data.get(position - 1);
        GlideUtil.show(context, item.getCover_url(), vh2.ivLogo, GlideUtil.options());
        vh2.tvTitle.setText(item.getName());
        // Only the rank value is colored; the text before it keeps the row's text color.
        vh2.tvRank.setText(Html.fromHtml("排行 <font color='#D7004B'>" + item.getRank() + "</font>"));
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    class VH1 extends RecyclerView.ViewHolder {
        public VH1(@NonNull View v) {
            super(v);
            TextView tvType = v.findViewById(R.id.tvType);
            // The name is set once when the holder is created, because it never changes for this
            // adapter.
            tvType.setText(name);
            v.findViewById(R.id.tvList).setOnClickListener(view ->
                    context.startActivity(new Intent(context, Top10Activity.class)
                            .putExtra("shopId",shopId)
                            .putExtra("name",name).putExtra("cid",cid)));
        }
    }

    class VH2 extends RecyclerView.ViewHolder {
        RoundedImageView ivLogo;
        TextView tvTitle;
        TextView tvRank;

        public VH2(@NonNull View v) {
            super(v);
            ivLogo = v.findViewById(R.id.ivLogo);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvRank = v.findViewById(R.id.tvRank);
            v.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                // Subtracts 1 to skip the header row.
                int rid = data.get(position - 1).getRid();
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", rid);
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the only header; every other position is a rank row, which
        // onCreateViewHolder and onBindViewHolder depend on.
        if (position == 0) {
            return 1;
        }
        return 2;
    }
}
