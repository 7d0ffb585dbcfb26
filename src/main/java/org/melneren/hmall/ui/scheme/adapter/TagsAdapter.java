/*
 * Shows title and value pairs from TasInfo, colouring each value with the colour resource the item
 * carries, which is black unless set.
 */
package org.melneren.hmall.ui.scheme.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;

public class TagsAdapter extends BaseQuickAdapter<TasInfo, BaseViewHolder> {

    public TagsAdapter(List<TasInfo> data) {
        super(R.layout.item_scheme_tags, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TasInfo item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_values, item.values);
        // valuesColorId is a resource id, so ContextCompat resolves it to a colour int before it
        // is applied.
        helper.setTextColor(R.id.tv_values, ContextCompat.getColor(mContext, item.valuesColorId));
    }
}
