/*
 * Shows SearchResourceV3.ListBean search results. Each row has the shop logo and name, a cover, a
 * title, the time and area, a price and several badges driven by flags. The adapter owns its list:
 * addList appends and clear empties it, and neither notifies the RecyclerView, so the caller must
 * trigger the refresh. Tapping the shop logo or name opens the store page. Tapping anywhere else
 * on the row opens the resource detail and reports a search analytics event.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SearchResourceV3;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.VH> {

    private Context context;
    /**
     * Backing list; it starts empty in the constructor and changes only through addList and clear.
     */
    private List<SearchResourceV3.ListBean> data;
    private RequestOptions options;
    private LayoutInflater inflater;

    private String keyword;

    public SearchResultAdapter(Context ctx) {
        this.context = ctx;
        options = GlideUtil.options();
        data = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void addList(List<SearchResourceV3.ListBean> list) {
        // A null list is ignored. Entries are not de-duplicated, so adding the same page twice
        // shows its items twice.
        if (list != null) data.addAll(list);
    }

    public void clear() {
        data.clear();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new VH(inflater.inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        // This local name shadows the field, so the field is read through this.data.
        SearchResourceV3.ListBean data = this.data.get(position);
        SearchResourceV3.ListBean.Shop shop = data.getShop();
        GlideUtil.show(context, shop.getLogo(), vh.ivLogo, options);
        vh.tvShop.setText(shop.getName());

        GlideUtil.show(context, data.getCover_url(), vh.imageView, options);
        vh.tvTitle.setText(data.getName());

        // The flags are boxed integers. The null check comes first so the comparison with 1 never
        // unboxes null, and any value other than 1 hides the view.
        if (data.getIs_called() != null && data.getIs_called() == 1) {
            vh.tvConsult.setVisibility(View.VISIBLE);
        } else {
            vh.tvConsult.setVisibility(View.GONE);
        }

        // Update time and shop area share one text view, separated by a full-width vertical bar.
        vh.tvTimeCity.setText(data.getUpdate_time() + " ｜ " + shop.getArea());

        // A shop flagged as new shows only the new badge and never the age badge, whatever its
        // age.
        if (shop.getIs_show_new() != null && shop.getIs_show_new() == 1) {
            vh.tvNewShop.setVisibility(View.VISIBLE);
            vh.tvOldShop.setVisibility(View.GONE);
        } else {
            vh.tvNewShop.setVisibility(View.GONE);
            // The age badge needs at least two years: a null age or an age of 1 hides it, while an
            // age of 3 shows "3" followed by the fixed suffix.
            if (shop.getShop_age() != null && shop.getShop_age() >= 2) {
                vh.tvOldShop.setVisibility(View.VISIBLE);
                vh.tvOldShop.setText(shop.getShop_age() + "年老店");
            } else {
                vh.tvOldShop.setVisibility(View.GONE);
            }
        }


        if (data.getIs_show_ad() != null && data.getIs_show_ad() == 1)
            vh.tvAD.setVisibility(View.VISIBLE);
        else vh.tvAD.setVisibility(View.GONE);

        if (data.getCopyright() != null && data.getCopyright() == 1)
            vh.ivCopyright.setVisibility(View.VISIBLE);
        else vh.ivCopyright.setVisibility(View.GONE);

        // The price text is shown as delivered, with no formatting here.
        vh.tvPrice.setText(data.getShow_price());

        // The coupon badge follows the shop's flag, with the same null-before-compare rule.
        if (shop.getIs_show_coupon() != null && shop.getIs_show_coupon() == 1)
            vh.tvZydjq.setVisibility(View.VISIBLE);
        else vh.tvZydjq.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder is an inner class so its listeners can read the adapter's data list and context.
     */
    public class VH extends RecyclerView.ViewHolder {

        RoundedImageView ivLogo;
        TextView tvShop;
        TextView tvOldShop;
        TextView tvNewShop;
        RoundedImageView imageView;

        ImageView ivCopyright;
        TextView tvAD;
        TextView tvTitle;
        TextView tvConsult;

        TextView tvTimeCity;
        TextView tvCallTimes;

        TextView tvPrice;
        TextView tvZydjq;

        public VH(View itemView) {
            super(itemView);

            ivCopyright = (ImageView) itemView.findViewById(R.id.ivCopyright);
            tvAD = (TextView) itemView.findViewById(R.id.tvAD);
            tvConsult = (TextView) itemView.findViewById(R.id.tvConsult);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTimeCity = (TextView) itemView.findViewById(R.id.tvTimeCity);

            tvNewShop = (TextView) itemView.findViewById(R.id.tvNewShop);
            tvOldShop = (TextView) itemView.findViewById(R.id.tvOldShop);
            tvCallTimes = (TextView) itemView.findViewById(R.id.tvCallTimes);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvZydjq = (TextView) itemView.findViewById(R.id.tvZydjq);

            ivLogo = (RoundedImageView) itemView.findViewById(R.id.ivLogo);
            tvShop = (TextView) itemView.findViewById(R.id.tvShop);
            imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);

            // The logo and shop name get their own listener, so a tap on them opens the store page
            // for the item's shop and does not reach the row listener below.
            View.OnClickListener listener = v -> {
                int p = getAdapterPosition();
                // getAdapterPosition is negative while the holder has no current position; such
                // clicks are dropped.
                if (p < 0) return;

                SearchResourceV3.ListBean d = data.get(p);
                context.startActivity(new Intent(context, IndexActivity.class).putExtra("shopId", d.getShop().getId()));
            };
            tvShop.setOnClickListener(listener);
            ivLogo.setOnClickListener(listener);

            itemView.setOnClickListener(v -> {
                int p = getAdapterPosition();
                if (p < 0) return;

                SearchResourceV3.ListBean d = data.get(p);

                Intent intent = new Intent(context, ResourceDetailActivity.class);
                // The detail screen receives the row's own id under "rid", and the analytics event
                // records that same id.
                intent.putExtra("rid", d.getId());
                AnalysisTask.create("搜索", 2).addEventName("资源").addEventValue(String.valueOf(d.getId())).report();
                context.startActivity(intent);
            });

        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
