/*
 * Binds scheme entries to the shared scheme row, choosing what each row shows from the
 * constructor's from value and the item's type. When from is 1 or type is 2, the topic label shows
 * a scheme count and the author is hidden. When from is 1 or subscribe is 1, the price and VIP
 * markers are hidden and the subscribe button is shown.
 */
package org.melneren.hmall.ui.scheme.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SchemeEntity;
import org.melneren.hmall.ui.view.HmTextView;
import org.melneren.hmall.util.GlideUtil;

public class SchemeListAdapter extends BaseQuickAdapter<SchemeEntity, BaseViewHolder> {
    /**
     * When true, the featured flag stays hidden even for items with choice 1.
     */
    private boolean withoutJing;
    /**
     * Only the value 1 is tested; any other value gives the default row.
     */
    private int from;

    public SchemeListAdapter(int from) {
        super(R.layout.item_scheme);
        this.from = from;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchemeEntity item) {
        RImageView image = helper.getView(R.id.item_image);
        GlideUtil.show(mContext, item.coverImg, image, GlideUtil.options());

        //标题
        helper.setText(R.id.item_title, item.title);

        //話題
        boolean hasTopic = (item.type != 2 && from != 1) && item.categoryId != null && item.categoryId.name != null && !StringUtils.isEmpty(item.categoryId.name);
        //关注的人是显示的是方案数量，  可能为0
        if (item.type == 2 ||  from == 1) {
            // Here the label shows a count, so pages 3 gives "#3个方案", while pages 0 hides the
            // label.
            hasTopic = item.pages>0;
        }
        helper.setGone(R.id.item_banner_topic, hasTopic);
        // categoryId.name is read only when hasTopic came from the first expression, which already
        // checked it for null.
        helper.setText(R.id.item_banner_topic, hasTopic ? ("#" + (((item.type == 2 || from == 1) ? item.pages+"个方案":item.categoryId.name))) : "");


        //市场精选
        helper.setGone(R.id.item_top_right_flag, item.choice == 1 && !withoutJing);

        //关注隐藏
        boolean followHidden = from == 1 || item.subscribe == 1;

        //收费方案
        float price = 0;
        // A price string that is null or not a number leaves price at 0, so the row is then
        // treated as free below.
        try {
            price = Float.parseFloat(item.price);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //vip
        helper.setVisible(R.id.item_bottom_right_flag, (item.vipOnly == 1 || price == 0) && !followHidden);
        //vip免费试用
        helper.setGone(R.id.item_vip_free, item.vipOnly == 1 && !followHidden);
        RTextView freeView = helper.getView(R.id.item_vip_free);
        // The icon on the trial label depends on type being 1, not on vipOnly; for other types it
        // is set to null, so a recycled view loses the icon.
        Drawable drawableV = (item.type == 1) ? helper.itemView.getResources().getDrawable(R.mipmap.ic_scheme_vip) : null;
        freeView.getHelper().setIconNormalLeft(drawableV);

        //方案价格
        helper.setGone(R.id.item_price_label, item.vipOnly == 0 && price > 0 && !followHidden);
        // Example with vipOnly 0 and not hidden: price "0" shows 免费 without the price label, and
        // "9.9" shows the label and the raw string 9.9.
        helper.setGone(R.id.item_price, item.vipOnly == 0 && price >= 0 && !followHidden);
        HmTextView priceView = helper.getView(R.id.item_price);
        priceView.setText(price == 0 ? "免费" : item.price);

        // Text and background are set on every bind, so a recycled flag never keeps the other
        // item's style.
        if (item.vipOnly == 1) {
            helper.setText(R.id.item_bottom_right_flag, "VIP");
            helper.setBackgroundRes(R.id.item_bottom_right_flag, R.drawable.bg_scheme_vip);
        } else {
            helper.setText(R.id.item_bottom_right_flag, "免费");
            helper.setBackgroundRes(R.id.item_bottom_right_flag, R.drawable.bg_scheme_free);
        }

        //from != 1 且 type != 2 时显示头像和昵称
        boolean showUser = from != 1 && item.type != 2;
        helper.setGone(R.id.item_avatar, showUser);
        helper.setGone(R.id.item_user_name, showUser);
        helper.setGone(R.id.item_divider, showUser);
        helper.addOnClickListener(R.id.item_avatar);
        helper.addOnClickListener(R.id.item_user_name);
        if (showUser) {
            RImageView headImg = helper.getView(R.id.item_avatar);
            // item.user is read only when the author is shown.
            GlideUtil.show(mContext, item.user.headimgurl, headImg, GlideUtil.headImgOptions());
            helper.setText(R.id.item_user_name, item.user.nickname);
        }

        //订阅按钮，仅在关注页面或已订阅时显示
        helper.setGone(R.id.item_subscribe, followHidden);
        helper.addOnClickListener(R.id.item_subscribe);
        RTextView subscribeView = helper.getView(R.id.item_subscribe);
        // The button is styled only when is_subscribe is present or from is 1; with from 1 it
        // always takes the grey subscribed style and the text 取消订阅.
        if(item.is_subscribe != null || from == 1) {
            if ((item.is_subscribe != null && item.is_subscribe == 1)|| from == 1) {
                subscribeView.setText(from == 1 ? "取消订阅" : "已订阅");
                subscribeView.getHelper().setBorderColorNormal(Color.parseColor("#979797"));
                subscribeView.getHelper().setBorderWidthNormal(1); //边框
                subscribeView.getHelper().setBackgroundColorNormal(Color.WHITE); //背景
                subscribeView.getHelper().setTextColorNormal(Color.parseColor("#979797"));
                // The tag records the state shown: true for subscribed, false for +订阅.
                subscribeView.setTag(true);
            } else {
                subscribeView.setText("+订阅");
                subscribeView.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                subscribeView.getHelper().setBorderWidthNormal(1); //边框
                subscribeView.getHelper().setBackgroundColorNormal(Color.WHITE); //背景
                subscribeView.getHelper().setTextColorNormal(Color.parseColor("#FF3672"));
                subscribeView.setTag(false);

            }
        }
    }

    /**
     * Takes effect for rows bound after the call; rows already drawn change only when they are
     * rebound.
     */
    public void setWithoutJing(boolean hide) {
        withoutJing = hide;
    }
}
