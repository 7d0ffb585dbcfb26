/*
 * Binds the medal grid: each YzLabel shows its icon, name and explain text in an item_medal row.
 * The adapter has no click handling, and the list given to the constructor is the only data it
 * ever shows.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.NewShopInfoEntity;
import org.melneren.hmall.util.GlideUtil;

public class MedalListAdapter extends RecyclerView.Adapter<MedalListAdapter.VH> {
    private Context context;
    private LayoutInflater inflater;
    private List<NewShopInfoEntity.YzLabel> data;

    public MedalListAdapter(Context context, List<NewShopInfoEntity.YzLabel> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // A null list becomes empty, so getItemCount returns 0 and MedalActivity displays a count
        // of 0.
        if (this.data == null) this.data = new ArrayList<>();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_medal, parent, false));
    }

    @Override
    public void onBindViewHolder(MedalListAdapter.VH holder, int position) {
        // All three views are set on every bind, since a recycled holder still shows the previous
        // item's icon and text until overwritten.
        GlideUtil.show(context, data.get(position).icon, holder.imageView, GlideUtil.argb8888());
        holder.content.setText(data.get(position).name);
        holder.desc.setText(data.get(position).explain);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static, so holders keep no reference to the adapter. The three views are looked up by id
     * once per holder, not on every bind.
     */
    static class VH extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView content;
        TextView desc;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            content = itemView.findViewById(R.id.content);
            desc = itemView.findViewById(R.id.desc);
        }
    }
}
