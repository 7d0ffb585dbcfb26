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
import org.melneren.hmall.ui.index.TotalStationActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;

public class TotalStationAdapter extends BaseListSingleTypeAdapter2<Resource, TotalStationAdapter.VH> {
    private RequestOptions options = GlideUtil.options();
    /**
     * The context is inherited, and field initializers run after the superclass constructor has
     * returned. The icon size and gap are converted from dp to pixels once here, not on every
     * bind.
     */
    private int dp16 = Utils.dp2px(context, 16);
    private int dp4 = Utils.dp2px(context, 4);
    private int activityId;

    private TotalStationActivity totalStationActivity;

    public TotalStationAdapter(SmartRefreshLayout refreshLayout, int activityId, TotalStationActivity totalStationActivity) {
        super(refreshLayout);
        this.activityId = activityId;
        this.totalStationActivity = totalStationActivity;
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }



    @Override
    protected void onBindData(VH vh, Resource data, int position) {
        GlideUtil.show(context, data.getCover_url(), vh.imageView, options);
        // 店铺信息
        Resource.ShopBean shop = data.getShop();
        GlideUtil.show(context, shop.getLogo(), vh.ivLogo, options);
        vh.ivCopyright.setVisibility(data.getCopyright() == 1 ? View.VISIBLE : View.GONE);
        vh.tvName.setText(shop.getName());
        vh.tvTitle.setText(data.getName());
        // Holders are recycled, so the old icons must be removed first. Without this, icons from
        // earlier rows would pile up. Three labels give three 16dp icons, each with a 4dp right
        // margin, which makes 3×16 + 3×4 = 60dp of width.
        vh.llLabel.removeAllViews();
        if (shop.getLable() != null && shop.getLable().size() > 0) {
            ArrayList<Resource.ShopLableBean> lable = shop.getLable();
            for (int i = 0; i < lable.size(); i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp16, dp16);
                params.rightMargin = dp4;
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtil.show(context, lable.get(i).getIcon(), imageView, options);
                vh.llLabel.addView(imageView);
            }
        }
    }

    /**
     * An inner class, so its listeners can read the adapter's inherited data list and context at
     * click time rather than when the row was bound.
     */
    final class VH extends RecyclerView.ViewHolder {
        RoundedImageView imageView, ivLogo;
        ImageView ivCopyright;
        TextView tvName, tvTitle;
        LinearLayout llLabel;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            ivCopyright = itemView.findViewById(R.id.ivCopyright);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvName = itemView.findViewById(R.id.tvName);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            llLabel = itemView.findViewById(R.id.llLabel);
            View.OnClickListener listener = v -> {
                // getAdapterPosition() returns a negative value while the holder is being removed
                // or is not yet laid out. The guard stops data.get from failing in that case.
                int i = getAdapterPosition();
                if (i < 0) {
                    return;
                }
                Resource.ShopBean shop = data.get(i).getShop();
                Intent intent = new Intent(context, IndexActivity.class);
                intent.putExtra("shopId", shop.getId());
                context.startActivity(intent);
                AnalysisTask.create("专题活动页", 2)
                        .addEventName("店铺")
                        .addEventValue(String.valueOf(shop.getId()))
                        .report();
            };
            // These three child views handle their own clicks, so a tap on them opens the store
            // and not the resource detail.
            ivLogo.setOnClickListener(listener);
            tvName.setOnClickListener(listener);
            llLabel.setOnClickListener(listener);
            // Any tap on the row outside the shop header opens the detail page for the resource at
            // the current position.
            itemView.setOnClickListener(v -> {
                int i = getAdapterPosition();
                if (i < 0) {
                    return;
                }
                Resource resource = data.get(i);
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", resource.getRid());
                context.startActivity(intent);
                AnalysisTask.create("专题活动页", 2)
                        .addEventName("资源")
                        .addEventValue(String.valueOf(resource.getRid()))
                        .report();

            });
        }
    }

    @Override
    protected int getEmptyLayoutId() {
        // This layout is shown when the list is empty.
        return R.layout.item_discovery_empty;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_total_station;
    }
}
