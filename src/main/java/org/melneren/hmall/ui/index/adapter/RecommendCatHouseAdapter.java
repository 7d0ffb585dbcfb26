/*
 * Binds CatHouse shop entries for a themed activity page into rows showing the shop's tag, name,
 * logo, a strip of label icons and up to three resource previews. onBindData fills the views and
 * stores each shown resource's id as the tag of that slot's text view, and the click listener
 * built in VH reads those tags back to open ResourceDetailActivity with a "rid" extra. A tap
 * elsewhere on the row opens the store IndexActivity with a "shopId" extra, and each navigation
 * also sends an AnalysisTask report carrying the clicked id.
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
 * 专题活动页店铺
 */
public class RecommendCatHouseAdapter extends BaseListSingleTypeAdapter2<CatHouse, RecommendCatHouseAdapter.VH> {

    /**
     * Shared Glide request options, built once in the constructor and reused for every image load
     * in this adapter.
     */
    private RequestOptions options;
    /**
     * Label icon size and right margin in pixels, converted from 16dp and 4dp once so onBindData
     * does not repeat the conversion for every icon.
     */
    private int dp16;
    private int dp4;

    private int activityId;

    public RecommendCatHouseAdapter(SmartRefreshLayout refreshLayout, int activityId) {
        super(refreshLayout);
        options = GlideUtil.options();
        dp16 = Utils.dp2px(context, 16);
        dp4 = Utils.dp2px(context, 4);
        this.activityId = activityId;
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected void onBindData(VH vh, CatHouse item, int position) {
        vh.tvTag.setText(item.getTag());
        vh.tvName.setText(item.getName());
        GlideUtil.show(context, item.getLogo(), vh.ivLogo, options);
        // Holders are recycled, so icons added for a previous shop are cleared before this shop's
        // labels are added; without this the strip would grow on every rebind.
        vh.llLabel.removeAllViews();
        if (item.getLable() != null && item.getLable().size() > 0) {
            List<CatHouse.ShopLableBean> label = item.getLable();
            // One 16dp square ImageView is created per label, in list order, each with a 4dp gap
            // on its right.
            for (int i = 0; i < label.size(); i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp16, dp16);
                layoutParams.rightMargin = dp4;
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtil.show(context, label.get(i).getIcon(), imageView, options);
                vh.llLabel.addView(imageView);
            }
        }
        List<CatHouse.ResourceBean> resourceList = item.getResource();
        // Only the first three resources are shown and any beyond are ignored. With 0 resources
        // all six preview views are GONE, with 1 only slot 1 is visible and slots 2 and 3 are
        // INVISIBLE, and with 2 only slot 3 is INVISIBLE; each branch sets the visibility of every
        // slot, which a recycled holder needs.
        if (resourceList != null && resourceList.size() != 0) {
            CatHouse.ResourceBean resource1 = resourceList.get(0);
            GlideUtil.show(context, resource1.getCover_url(), vh.imageView1, options);
            vh.imageView1.setVisibility(View.VISIBLE);
            vh.textView1.setText(resource1.getName());
            vh.textView1.setVisibility(View.VISIBLE);
            // The resource id is kept as this text view's tag; the click handler in VH casts it
            // back to int for both the image and the text of slot 1, so the value stored here has
            // to be an Integer.
            vh.textView1.setTag(resource1.getId());
            if (resourceList.size() > 1) {
                CatHouse.ResourceBean resource2 = resourceList.get(1);
                GlideUtil.show(context, resource2.getCover_url(), vh.imageView2, options);
                vh.imageView2.setVisibility(View.VISIBLE);
                vh.textView2.setText(resource2.getName());
                vh.textView2.setVisibility(View.VISIBLE);
                vh.textView2.setTag(resource2.getId());
                if (resourceList.size() > 2) {
                    CatHouse.ResourceBean resource3 = resourceList.get(2);
                    GlideUtil.show(context, resource3.getCover_url(), vh.imageView3, options);
                    vh.textView3.setText(resource3.getName());
                    vh.imageView3.setVisibility(View.VISIBLE);
                    vh.textView3.setVisibility(View.VISIBLE);
                    vh.textView3.setTag(resource3.getId());
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
                    vh.imageView3.setVisibility(View.INVISIBLE);
                    vh.textView3.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.textView3.setVisibility(View.INVISIBLE);
                vh.textView2.setVisibility(View.INVISIBLE);
                vh.imageView2.setVisibility(View.INVISIBLE);
                vh.imageView3.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no resources the slots are GONE, so they take no space in the row.
            vh.imageView1.setVisibility(View.GONE);
            vh.imageView2.setVisibility(View.GONE);
            vh.imageView3.setVisibility(View.GONE);
            vh.textView1.setVisibility(View.GONE);
            vh.textView2.setVisibility(View.GONE);
            vh.textView3.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_recommend_cat_house;
    }

    final class VH extends RecyclerView.ViewHolder {
        ImageView ivTag;
        TextView tvTag;

        RoundedImageView ivLogo;
        TextView tvName;
        LinearLayout llLabel;

        RoundedImageView imageView1;
        RoundedImageView imageView2;
        RoundedImageView imageView3;
        TextView textView1;
        TextView textView2;
        TextView textView3;

        public VH(View itemView) {
            super(itemView);
            ivTag = itemView.findViewById(R.id.ivTag);
            tvTag = itemView.findViewById(R.id.tvTag);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvName = itemView.findViewById(R.id.tvName);
            llLabel = itemView.findViewById(R.id.llLabel);
            imageView1 = itemView.findViewById(R.id.imageView1);
            imageView2 = itemView.findViewById(R.id.imageView2);
            imageView3 = itemView.findViewById(R.id.imageView3);
            textView1 = itemView.findViewById(R.id.textView1);
            textView2 = itemView.findViewById(R.id.textView2);
            textView3 = itemView.findViewById(R.id.textView3);

            // Maps the clicked view to its slot: a slot's image and text share the id stored on
            // that slot's text view, and any view other than slots 1 and 2 is treated as slot 3.
            View.OnClickListener onClickListener = (v) -> {
                int rid;
                if (v == imageView1 || v == textView1) {
                    rid = (int) textView1.getTag();
                } else if (v == imageView2 || v == textView2) {
                    rid = (int) textView2.getTag();
                } else {
                    rid = (int) textView3.getTag();
                }
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", rid);
                context.startActivity(intent);
                AnalysisTask.create("专题活动页", 2)
                        .addEventName("资源")
                        .addEventValue(String.valueOf(rid))
                        .report();
            };

            imageView1.setOnClickListener(onClickListener);
            imageView2.setOnClickListener(onClickListener);
            imageView3.setOnClickListener(onClickListener);
            textView1.setOnClickListener(onClickListener);
            textView2.setOnClickListener(onClickListener);
            textView3.setOnClickListener(onClickListener);

            // A tap outside the six preview views, which have their own listener, opens the shop;
            // the negative-position check skips taps on a holder no longer bound to a data
            // position.
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                CatHouse shopBean = data.get(pos);
                Intent intent = new Intent(context, IndexActivity.class);
                intent.putExtra("shopId", shopBean.getShop_id());
                context.startActivity(intent);
                AnalysisTask.create("专题活动页", 2)
                        .addEventName("店铺")
                        .addEventValue(String.valueOf(shopBean.getShop_id()))
                        .report();
            });
        }
    }

}
