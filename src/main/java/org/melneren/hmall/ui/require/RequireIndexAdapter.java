/*
 * Binds index-page require items to rows showing a title and a price line. A price that is null,
 * empty or parses to zero shows a fixed unpublished-price text. Any other number is shown as its
 * original string, and text that fails to parse is shown unchanged.
 */
package org.melneren.hmall.ui.require;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.IndexRequireEntity;

public class RequireIndexAdapter extends BaseQuickAdapter<IndexRequireEntity, BaseViewHolder> {

    public RequireIndexAdapter() {
        super(R.layout.item_require_index);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexRequireEntity item) {
        helper.setText(R.id.item_require_index_title, item.title);
        try {
            float price = Float.parseFloat(item.price==null||StringUtils.isEmpty(item.price) ? "0" : item.price);
            if (price==0) {
                helper.setText(R.id.item_require_index_sub,"未公布价格");
            } else {
                helper.setText(R.id.item_require_index_sub, item.price);
            }
        } catch (Exception e) {
            helper.setText(R.id.item_require_index_sub, item.price);
        }
    }
}
