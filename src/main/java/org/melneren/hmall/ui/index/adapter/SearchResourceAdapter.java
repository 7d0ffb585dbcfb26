package org.melneren.hmall.ui.index.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;

public class SearchResourceAdapter extends BaseListSingleTypeAdapter2<Resource, SearchResourceAdapter.VH> {

    /**
     * Layout the base adapter shows when there is no data, returned by getEmptyLayoutId.
     */
    private int emptyLayoutId;
    private RequestOptions options;
    /**
     * Returned from isOpenPage for the base adapter; nothing else in this class reads it.
     */
    private boolean isOpenPage;
    private String keyword;

    public SearchResourceAdapter(SmartRefreshLayout smartRefreshLayout, int emptyLayoutId, boolean isOpenPage) {
        super(smartRefreshLayout);
        this.emptyLayoutId = emptyLayoutId;
        options = GlideUtil.options();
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
    protected void onBindData(VH vh, Resource item, int position) {
        vh.tvTitle.setText(item.getName());
        vh.tvDesc.setText(item.getAword());
        GlideUtil.show(context, item.getCover_url(), vh.imageView, options);
        vh.ivCopyright.setVisibility(item.getCopyright() == 1 ? View.VISIBLE : View.GONE);

        // The shop, its label list and the list's size are each checked, so a resource without a
        // shop or without labels falls to the else branch instead of failing.
        if (item.getShop() != null && item.getShop().getLable() != null && item.getShop().getLable().size() > 0) {
            ArrayList<Resource.ShopLableBean> list = item.getShop().getLable();
            // At most the first two labels are shown; with three labels, tags one and two are
            // filled and the third label is dropped.
            Resource.ShopLableBean b = list.get(0);
            GlideUtil.show(context, b.getIcon(), vh.ivTag1, options);
            vh.tvTag1.setText(b.getName());
            vh.ivTag1.setVisibility(View.VISIBLE);
            vh.tvTag1.setVisibility(View.VISIBLE);
            if (list.size() > 1) {
                b = list.get(1);
                GlideUtil.show(context, b.getIcon(), vh.ivTag2, options);
                vh.tvTag2.setText(b.getName());
                vh.ivTag2.setVisibility(View.VISIBLE);
                vh.tvTag2.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the second tag's space so the first tag stays in place.
                vh.tvTag2.setVisibility(View.INVISIBLE);
                vh.ivTag2.setVisibility(View.INVISIBLE);
            }
        } else {
            // Every branch sets all four tag views, so a recycled row never keeps tags from an
            // earlier item.
            vh.ivTag1.setVisibility(View.INVISIBLE);
            vh.ivTag2.setVisibility(View.INVISIBLE);
            vh.tvTag1.setVisibility(View.INVISIBLE);
            vh.tvTag2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_resource;
    }

    /**
     * The holder is an inner class so its row listener can read the inherited data list and
     * context.
     */
    final class VH extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        ImageView ivTag1, ivTag2, ivCopyright;

        TextView tvTitle, tvDesc;
        TextView tvTag1, tvTag2;

        public VH(View itemView) {
            super(itemView);

            imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);
            ivCopyright = (ImageView) itemView.findViewById(R.id.ivCopyright);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);

            ivTag1 = (ImageView) itemView.findViewById(R.id.ivTag1);
            tvTag1 = (TextView) itemView.findViewById(R.id.tvTag1);
            ivTag2 = (ImageView) itemView.findViewById(R.id.ivTag2);
            tvTag2 = (TextView) itemView.findViewById(R.id.tvTag2);

            itemView.setOnClickListener(v -> {
                int p = getAdapterPosition();
                // A negative position means the holder is not tied to an item right now, so the
                // click is ignored.
                if (p < 0) return;

                Resource r = data.get(p);
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                // A zero rid means the row is the resource itself, so its own id is opened.
                // Otherwise rid names the resource to open, and the event logs the row id as its
                // value plus the target page and the rid.
                if (r.getRid() == 0) {
                    intent.putExtra("rid", r.getId());
                    AnalysisTask.create("搜索", 2).addEventName("资源").addEventValue(String.valueOf(r.getId())).report();
                } else {
                    intent.putExtra("rid", r.getRid());
                    AnalysisTask.create("搜索", 2).addEventName("热搜资源").addEventValue(String.valueOf(r.getId()))
                            .addTargetPage("资源").addTargetValue(String.valueOf(r.getRid())).report();
                }
                context.startActivity(intent);

            });

        }

    }

}
