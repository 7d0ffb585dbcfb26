/*
 * Binds CatHouse search results into rows that show a name, a logo, a row of label icons and up to
 * three resource previews. The base list adapter supplies the context, the data list and item
 * inflation. This class supplies the layout id, the holder, the empty layout id and the open-page
 * flag, and fills each recycled holder in onBindData. Each preview stores its resource id as the
 * tag of its text view during binding, and the holder's click listener reads that tag back, so a
 * slot must be bound before it can be clicked. Tapping the row outside the previews opens the
 * store page instead.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CatHouse;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;

/**
 * The holder is an inner class so that its listeners can reach the inherited context and data
 * list.
 */
public class SearchCatHouseAdapter extends BaseListSingleTypeAdapter2<CatHouse, SearchCatHouseAdapter.VH> {

    /**
     * Layout the base adapter shows when the list is empty; it is passed in by the caller and
     * returned unchanged from getEmptyLayoutId.
     */
    private int emptyLayoutId;
    private RequestOptions options;
    /**
     * Pixel sizes for 16dp and 4dp, computed once so the label loop does not convert them for each
     * icon.
     */
    private int dp16, dp4;
    /**
     * Returned from isOpenPage for the base adapter; nothing else in this class reads it.
     */
    private boolean isOpenPage;
    private String keyword;

    public SearchCatHouseAdapter(SmartRefreshLayout smartRefreshLayout, int emptyLayoutId, boolean isOpenPage) {
        super(smartRefreshLayout);
        this.emptyLayoutId = emptyLayoutId;
        options = GlideUtil.options();
        // context is the one the superclass constructor set up, so these conversions must come
        // after super(...).
        dp16 = Utils.dp2px(context, 16);
        dp4 = Utils.dp2px(context, 4);
        this.isOpenPage = isOpenPage;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean isOpenPage() {
        return isOpenPage;
    }

    @Override
    public int getEmptyLayoutId() {
        return emptyLayoutId;
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected void onBindData(VH vh, CatHouse item, int position) {
        vh.tvName.setText(item.getName());
        GlideUtil.show(context, item.getLogo(), vh.ivLogo, options);

        // A recycled holder still holds the previous item's icons, so the label row is emptied
        // first; without this, icons would pile up on every rebind.
        vh.llLabel.removeAllViews();
        if (item.getLable() != null && item.getLable().size() > 0) {
            List<CatHouse.ShopLableBean> lableList = item.getLable();
            ImageView imageView;
            LinearLayout.LayoutParams params;
            // Each label becomes a new 16dp square image with a 4dp right margin, so three labels
            // take 3*16 + 3*4 = 60dp.
            for (int i = 0; i < lableList.size(); i++) {
                imageView = new ImageView(context);
                params = new LinearLayout.LayoutParams(dp16, dp16);
                params.rightMargin = dp4;
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtil.show(context, lableList.get(i).getIcon(), imageView, options);
                vh.llLabel.addView(imageView);
            }
        }

        List<CatHouse.ResourceBean> resource = item.getResource();
        // A null or empty resource list hides all three slots with GONE so they take no space.
        if (resource == null || resource.size() == 0) {
            vh.imageView1.setVisibility(View.GONE);
            vh.imageView2.setVisibility(View.GONE);
            vh.imageView3.setVisibility(View.GONE);

            vh.textView1.setVisibility(View.GONE);
            vh.textView2.setVisibility(View.GONE);
            vh.textView3.setVisibility(View.GONE);
        } else {
            // Only the first three resources are shown; any further entries are ignored.
            CatHouse.ResourceBean r = resource.get(0);
            GlideUtil.show(context, r.getCover_url(), vh.imageView1, options);
            vh.imageView1.setVisibility(View.VISIBLE);
            vh.textView1.setText(r.getName());
            vh.textView1.setVisibility(View.VISIBLE);
            // The listener reads this tag back as the resource id to open.
            vh.textView1.setTag(r.getId());

            if (resource.size() > 1) {
                r = resource.get(1);
                GlideUtil.show(context, r.getCover_url(), vh.imageView2, options);
                vh.imageView2.setVisibility(View.VISIBLE);
                vh.textView2.setText(r.getName());
                vh.textView2.setVisibility(View.VISIBLE);
                vh.textView2.setTag(r.getId());

                if (resource.size() > 2) {
                    r = resource.get(2);
                    GlideUtil.show(context, r.getCover_url(), vh.imageView3, options);
                    vh.textView3.setText(r.getName());
                    vh.imageView3.setVisibility(View.VISIBLE);
                    vh.textView3.setVisibility(View.VISIBLE);
                    vh.textView3.setTag(r.getId());
                } else {
                    // Empty slots after a filled one are INVISIBLE rather than GONE, so the filled
                    // slots keep their places. With two resources, slots one and two show and slot
                    // three keeps its space blank.
                    vh.imageView3.setVisibility(View.INVISIBLE);
                    vh.textView3.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.imageView2.setVisibility(View.INVISIBLE);
                vh.imageView3.setVisibility(View.INVISIBLE);
                vh.textView2.setVisibility(View.INVISIBLE);
                vh.textView3.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_cat_house;
    }

    final class VH extends RecyclerView.ViewHolder {

        RoundedImageView ivLogo;
        TextView tvName;

        RoundedImageView imageView1, imageView2, imageView3;
        TextView textView1, textView2, textView3;
        LinearLayout llLabel;

        public VH(View itemView) {
            super(itemView);

            ivLogo = (RoundedImageView) itemView.findViewById(R.id.ivLogo);
            tvName = (TextView) itemView.findViewById(R.id.tvName);

            imageView1 = (RoundedImageView) itemView.findViewById(R.id.imageView1);
            imageView2 = (RoundedImageView) itemView.findViewById(R.id.imageView2);
            imageView3 = (RoundedImageView) itemView.findViewById(R.id.imageView3);

            textView1 = (TextView) itemView.findViewById(R.id.textView1);
            textView2 = (TextView) itemView.findViewById(R.id.textView2);
            textView3 = (TextView) itemView.findViewById(R.id.textView3);

            llLabel = (LinearLayout) itemView.findViewById(R.id.llLabel);

            // the resource id of each slot is stored as the tag of its text view
            View.OnClickListener listener = v -> {
                // The image and the text of the same slot resolve to the same id; any view that is
                // not in slot one or two falls through to slot three.
                int rid = 0;
                if (v == imageView1 || v == textView1) {
                    rid = (int) textView1.getTag();
                } else if (v == imageView2 || v == textView2) {
                    rid = (int) textView2.getTag();
                } else {
                    rid = (int) textView3.getTag();
                }
                // Opens the resource detail screen with the id under "rid", then reports a search
                // analytics event carrying the same id.
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", rid);
                context.startActivity(intent);

                AnalysisTask.create("搜索", 2).addEventName("资源").addEventValue(String.valueOf(rid)).report();
            };
            imageView1.setOnClickListener(listener);
            imageView2.setOnClickListener(listener);
            imageView3.setOnClickListener(listener);
            textView1.setOnClickListener(listener);
            textView2.setOnClickListener(listener);
            textView3.setOnClickListener(listener);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition is negative while the holder has no current position, for
                // example during removal, and the click is then dropped.
                int p = getAdapterPosition();
                if (p < 0) return;
                CatHouse h = data.get(p);
                Intent intent = new Intent(context, IndexActivity.class);
                // A zero shop_id means the row is the shop itself, so its own id is opened.
                // Otherwise shop_id names the target shop, and the event also records the target
                // page and value.
                if (h.getShop_id() == 0) {
                    intent.putExtra("shopId", h.getId());

                    AnalysisTask.create("搜索", 2).addEventName("店铺").addEventValue(String.valueOf(h.getId())).report();
                } else {
                    intent.putExtra("shopId", h.getShop_id());
                    AnalysisTask.create("搜索", 2).addEventName("热搜店铺").addEventValue(String.valueOf(h.getId()))
                            .addTargetPage("店铺").addTargetValue(String.valueOf(h.getShop_id())).report();
                }

                context.startActivity(intent);
            });
        }
    }

}
