/*
 * Shows shop cards, each with a cover image, a round logo loaded with head-image options and a
 * title, from a list of RecommendData.ShopBean items. setData swaps in the caller's list, treating
 * null as empty, and refreshes every row. A tap opens the store IndexActivity for that shop and
 * reports the click with both the item id and the shop id.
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
import org.melneren.hmall.entity.RecommendData;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;

public class IndexCatHouseAdapter extends RecyclerView.Adapter<IndexCatHouseAdapter.VH> {

    private LayoutInflater inflater;
    /**
     * Never null, because the constructor and setData both fall back to an empty list, so
     * getItemCount and onBindViewHolder read it directly.
     */
    private List<RecommendData.ShopBean> data;
    private Context context;
    /**
     * options1 is used for the cover image and options2 for the shop logo.
     */
    private RequestOptions options1;
    private RequestOptions options2;

    public IndexCatHouseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        options1 = GlideUtil.options();
        options2 = GlideUtil.headImgOptions();
    }

    public List<RecommendData.ShopBean> getData() {
        return data;
    }

    public void setData(List<RecommendData.ShopBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_index_cat_house, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        RecommendData.ShopBean bean = data.get(position);
        GlideUtil.show(context, bean.getImg_url(), holder.imageView, options1);
        GlideUtil.show(context, bean.getShop_logo(), holder.ivLogo, options2);
        holder.tvName.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    final class VH extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        RoundedImageView ivLogo;
        TextView tvName;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvName = itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A negative position means the holder is detached from the data, so the tap is
                // ignored rather than used to index the list.
                if (position < 0) {
                    return;
                }
                RecommendData.ShopBean bean = data.get(position);
                // The store screen receives only the shop id. The analytics event records the
                // item's own id as its value and the shop id as its target.
                context.startActivity(new Intent(context, IndexActivity.class).putExtra("shopId", bean.getShop_id()));
                AnalysisTask.create("首页", 2).addEventName("旗舰店铺")
                        .addEventValue(String.valueOf(bean.getId())).addTargetPage("店铺")
                        .addTargetValue(String.valueOf(bean.getShop_id())).report();
            });
        }
    }
}
