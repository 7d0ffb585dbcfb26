/*
 * Binds a user's own schemes to the same row layout as the general scheme list, showing the cover,
 * title, category topic, and either price or VIP markers. The author, featured flag, divider and
 * subscribe views are hidden on every bind, so a recycled row never shows them.
 */
package org.melneren.hmall.ui.scheme.adapter;

import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.UserIndexScheme;
import org.melneren.hmall.ui.view.HmTextView;
import org.melneren.hmall.util.GlideUtil;

public class UserInfoSchemeListAdapter extends BaseQuickAdapter<UserIndexScheme, BaseViewHolder> {

    public UserInfoSchemeListAdapter() {
        super(R.layout.item_scheme);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserIndexScheme item) {
        RImageView image = helper.getView(R.id.item_image);
        GlideUtil.show(mContext, item.coverImg, image, GlideUtil.options());

        //标题
        helper.setText(R.id.item_title, item.title);

        //話題
        boolean hasTopic = item.categoryId != null && item.categoryId.name != null && !StringUtils.isEmpty(item.categoryId.name);
        helper.setGone(R.id.item_banner_topic, hasTopic);
        helper.setText(R.id.item_banner_topic, hasTopic ? ("#" + item.categoryId.name) : "");

        //vip
        helper.setVisible(R.id.item_bottom_right_flag, item.vipOnly == 1 || item.price == 0);
        //vip免费试用
        helper.setGone(R.id.item_vip_free, item.vipOnly == 1);
        RTextView freeView = helper.getView(R.id.item_vip_free);
        // Unlike the general list, the VIP icon here follows vipOnly rather than type.
        Drawable drawableV = (item.vipOnly == 1) ? helper.itemView.getResources().getDrawable(R.mipmap.ic_scheme_vip) : null;
        freeView.getHelper().setIconNormalLeft(drawableV);

        //方案价格
        helper.setGone(R.id.item_price_label, item.vipOnly == 0 && item.price > 0);
        // With vipOnly 0, price 0 shows 免費 alone, a positive price shows the label and the number,
        // and a negative price hides both.
        helper.setGone(R.id.item_price, item.vipOnly == 0 && item.price >= 0);
        HmTextView priceView = helper.getView(R.id.item_price);
        priceView.setText(item.price == 0 ? "免费" : "" + item.price);

        // Text and background are set on every bind, so a recycled flag never keeps the other
        // style.
        if (item.vipOnly == 1) {
            helper.setText(R.id.item_bottom_right_flag, "VIP");
            helper.setBackgroundRes(R.id.item_bottom_right_flag, R.drawable.bg_scheme_vip);
        } else {
            helper.setText(R.id.item_bottom_right_flag, "免费");
            helper.setBackgroundRes(R.id.item_bottom_right_flag, R.drawable.bg_scheme_free);
        }

        // These views are part of the shared layout but unused in this list, so each bind forces
        // them gone.
        helper.setGone(R.id.item_top_right_flag, false);
        helper.setGone(R.id.item_avatar, false);
        helper.setGone(R.id.item_user_name, false);
        helper.setGone(R.id.item_divider, false);
        helper.setGone(R.id.item_subscribe, false);
    }
}
