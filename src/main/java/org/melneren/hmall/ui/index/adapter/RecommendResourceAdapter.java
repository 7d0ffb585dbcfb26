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

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;

public class RecommendResourceAdapter extends BaseListSingleTypeAdapter2<Resource, RecommendResourceAdapter.VH> {

    private RequestOptions options;
    private int dp16;
    private int dp4;

    private int activityId;

    public RecommendResourceAdapter(SmartRefreshLayout refreshLayout, int activityId) {
        super(refreshLayout);
        // The options and the 16dp and 4dp pixel sizes for label icons are computed once here and
        // reused on every bind.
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
    protected void onBindData(VH vh, Resource item, int position) {
        GlideUtil.show(context, item.getCover_url(), vh.imageView, options);
        // Each item is expected to carry a non-null shop, since its logo, name and labels are read
        // without a check.
        Resource.ShopBean shopBean = item.getShop();
        GlideUtil.show(context, shopBean.getLogo(), vh.ivLogo, options);
        vh.ivCopyright.setVisibility(item.getCopyright() == 1 ? View.VISIBLE : View.GONE);
        vh.tvTag.setText(item.getTag());
        vh.tvName.setText(shopBean.getName());
        vh.tvTitle.setText(item.getName());
        // Recycled holders still hold the previous row's label icons, so the strip is emptied
        // before one 16dp icon with a 4dp right margin is added per shop label.
        vh.llLabel.removeAllViews();
        if (shopBean.getLable() != null && shopBean.getLable().size() > 0) {
            ArrayList<Resource.ShopLableBean> label = shopBean.getLable();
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
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_recommend_resource;
    }

    final class VH extends RecyclerView.ViewHolder {
        ImageView ivTag;
        ImageView ivCopyright;
        TextView tvTag;

        RoundedImageView imageView;

        RoundedImageView ivLogo;
        TextView tvName;
        TextView tvTitle;
        LinearLayout llLabel;

        public VH(View itemView) {
            super(itemView);
            ivTag = itemView.findViewById(R.id.ivTag);
            ivCopyright = itemView.findViewById(R.id.ivCopyright);
            tvTag = itemView.findViewById(R.id.tvTag);
            imageView = itemView.findViewById(R.id.imageView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvName = itemView.findViewById(R.id.tvName);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            llLabel = itemView.findViewById(R.id.llLabel);

            // Shared by the logo, name and label strip; since each of these has its own listener,
            // a tap on them reaches this handler instead of the row listener below, so it opens
            // the shop and not the resource.
            View.OnClickListener onClickListener = (v) -> {
                int pos = getAdapterPosition();
                // A negative adapter position means the holder is no longer bound to a data item,
                // so the tap is dropped.
                if (pos < 0) {
                    return;
                }
                Resource.ShopBean shopBean = data.get(pos).getShop();
                Intent intent = new Intent(context, IndexActivity.class);
                intent.putExtra("shopId", shopBean.getId());
                context.startActivity(intent);
                AnalysisTask.create("专题活动页", 2)
                        .addEventName("店铺")
                        .addEventValue(String.valueOf(shopBean.getId()))
                        .report();
            };
            ivLogo.setOnClickListener(onClickListener);
            tvName.setOnClickListener(onClickListener);
            llLabel.setOnClickListener(onClickListener);

            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                Resource resource = data.get(pos);
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                // The detail screen receives the resource's rid under the key "rid", the same key
                // RecommendCatHouseAdapter uses for its resource previews.
                intent.putExtra("rid", resource.getRid());
                context.startActivity(intent);
                AnalysisTask.create("专题活动页", 2)
                        .addEventName("资源")
                        .addEventValue(String.valueOf(resource.getRid()))
                        .report();
            });
        }
    }
}
