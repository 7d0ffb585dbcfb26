package org.melneren.hmall.ui.index.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.view.HmTextView;
import org.melneren.hmall.util.GlideUtil;

/**
 * Lists resources with cover, title, price and copyright mark.
 */
public class CatHouseAdapter3 extends BaseQuickAdapter<Resource, BaseViewHolder> {

    /**
     * Built once per adapter and reused for every cover load in convert.
     */
    private RequestOptions options = GlideUtil.options();

    public CatHouseAdapter3() {
        super(R.layout.item_cat_house2);
    }

    @Override
    protected void convert(BaseViewHolder holder, Resource item) {
        ImageView imageView = holder.getView(R.id.imageView);
        GlideUtil.show(mContext, item.getCover_url(), imageView, options);
        holder.setText(R.id.tvTitle, item.getName());

        HmTextView tvPrice = holder.getView(R.id.tvPrice);
        tvPrice.setText(item.getShow_price());

        holder.setGone(R.id.ivCopyright, item.getCopyright() == 1);
    }
}
