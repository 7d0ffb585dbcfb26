/*
 * Lists stores as tappable tiles showing a logo and a name, each inflated from
 * item_discovery_cat_house. setData swaps in the caller's list and redraws everything, and a tile
 * tap opens the store screen for that CatHouse id and reports an analytics event with the id as
 * its value.
 */
package org.melneren.hmall.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CatHouse;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;

public class DiscoveryCatHouseAdapter extends RecyclerView.Adapter<DiscoveryCatHouseAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    private List<CatHouse> data;
    private RequestOptions options;

    public DiscoveryCatHouseAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        options = GlideUtil.options();
    }

    public List<CatHouse> getData() {
        return data;
    }

    /**
     * Keeps the given list by reference, so later changes to it show only after another notify
     * call.
     */
    public void setData(List<CatHouse> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_discovery_cat_house,parent,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Positions map straight to list indices because this adapter has no header row, unlike
        // DiscoveryAdapter.
        CatHouse item = data.get(position);
        GlideUtil.show(context,item.getLogo(),holder.ivLogo,options);
        holder.tvName.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    final class VH extends RecyclerView.ViewHolder {
        RoundedImageView ivLogo;//头像
        TextView tvLive,tvName;//直播标签  名称标签
        public VH(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvLive = itemView.findViewById(R.id.tvLive);
            tvName = itemView.findViewById(R.id.tvName);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Drops taps that arrive while the holder has no adapter position (-1), so
                // data.get is never called with a negative index.
                if (position < 0) return;
                //跳转到对应店铺
                CatHouse item = data.get(position);
                Intent intent = new Intent(context, IndexActivity.class);
                intent.putExtra("shopId",item.getId());
                context.startActivity(intent);
                AnalysisTask.create("发现",2).addEventName("店铺").addEventValue(String.valueOf(item.getId())).report();
            });
        }
    }
}
