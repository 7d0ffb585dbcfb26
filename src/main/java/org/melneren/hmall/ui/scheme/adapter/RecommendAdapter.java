/*
 * Binds recommended schemes to rows that show a title, an image, and either VIP markers or a
 * price.
 */
package org.melneren.hmall.ui.scheme.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.RecommendScheme;
import org.melneren.hmall.util.GlideUtil;

public class RecommendAdapter extends BaseQuickAdapter<RecommendScheme, BaseViewHolder> {

    public RecommendAdapter(List<RecommendScheme> data) {
        super(R.layout.item_scheme_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendScheme item) {
        //标题
        helper.setText(R.id.tv_title, item.title);

        ImageView image = helper.getView(R.id.item_image);
        GlideUtil.show(mContext, item.img, image);

        //会员
        helper.setVisible(R.id.tv_vip, item.vip_only == 1);
        // vip_only equal to 1 shows both VIP markers and hides the price; any other value shows
        // the price instead.
        helper.setVisible(R.id.item_bottom_right_flag, item.vip_only == 1);
        // The price text set below reads 免费 for any price at or below 0; otherwise it is ¥ plus
        // the number, so 30 gives ¥30.
        helper.setVisible(R.id.tv_price, item.vip_only != 1);

        //价格
        helper.setText(R.id.tv_price, item.price <= 0 ? "免费" : "¥" + item.price);

    }
}
