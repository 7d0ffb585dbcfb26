/*
 * Shows cases from CaseEntity in rows that reuse the resource layout item_cat_house2, filling only
 * the cover image and the case name. The other parts of that layout are hidden on every bind.
 */
package org.melneren.hmall.ui.index.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CaseEntity;
import org.melneren.hmall.util.GlideUtil;

/**
 * Lists cases with cover and title only.
 */
public class CatHouseAdapter4 extends BaseQuickAdapter<CaseEntity, BaseViewHolder> {

    /**
     * Built once per adapter and shared by each cover load in convert.
     */
    private RequestOptions options = GlideUtil.options();

    public CatHouseAdapter4() {
        super(R.layout.item_cat_house2);
    }

    @Override
    protected void convert(BaseViewHolder holder, CaseEntity item) {
        ImageView imageView = holder.getView(R.id.imageView);
        GlideUtil.show(mContext, item.coverImg, imageView, options);
        holder.setText(R.id.tvTitle, item.caseName);

        holder.setGone(R.id.ivCopyright, false);
        holder.setGone(R.id.tvPrice, false);
        holder.setGone(R.id.text1, false);
    }
}
