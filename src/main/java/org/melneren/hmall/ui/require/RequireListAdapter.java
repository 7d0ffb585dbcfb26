/*
 * Binds RequireEntity rows for every tab of the require list; the constructor's type switches
 * parts of the layout on and off. Null or empty text fields become empty strings, except category,
 * which falls back to a fixed label. The see_detail child click is forwarded to the listener the
 * fragment sets.
 */
package org.melneren.hmall.ui.require;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ruffian.library.widget.RImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.RequireEntity;
import org.melneren.hmall.util.GlideUtil;

public class RequireListAdapter extends BaseQuickAdapter<RequireEntity, BaseViewHolder> {
    private int type = 0;

    public RequireListAdapter(int type) {
        super(R.layout.item_require_list);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RequireEntity item) {
        // Name and avatar are filled only when a user is present; in type 1 the user container is
        // hidden regardless.
        if (item.user != null) {
            helper.setText(R.id.user_name, item.user.nickname == null || StringUtils.isEmpty(item.user.nickname)?"":item.user.nickname);
            RImageView imageView = helper.getView(R.id.user_avatar);
            GlideUtil.show(mContext, item.user.headimgurl==null||StringUtils.isEmpty(item.user.headimgurl)?"":item.user.headimgurl, imageView, GlideUtil.headImgOptions());
        }
        try {
            // Same rule as the index adapter. "0", "0.00", empty or null show the unpublished text
            // in both price views. "1500" is shown as is. Text that Float cannot parse is also
            // shown as is.
            float price = Float.parseFloat(item.actYusuan==null ||StringUtils.isEmpty(item.actYusuan)? "0" : item.actYusuan);
             if (price==0) {
                helper.setText(R.id.price,"未公布价格");
                helper.setText(R.id.priceBottom,"未公布价格");
            } else {
                helper.setText(R.id.price, item.actYusuan);
                helper.setText(R.id.priceBottom, item.actYusuan);
            }
        } catch (Exception e) {
            helper.setText(R.id.price, item.actYusuan);
            helper.setText(R.id.priceBottom, item.actYusuan);
        }
        helper.setText(R.id.title, item.title==null || StringUtils.isEmpty(item.title)?"":item.title);
        helper.setText(R.id.deadline, (item.actDate == null || StringUtils.isEmpty(item.actDate)?"":item.actDate)  + "截止");
        helper.setText(R.id.city, item.actCity == null || StringUtils.isEmpty(item.actCity)?"":item.actCity);
        helper.setText(R.id.category, item.categoryName ==null || StringUtils.isEmpty(item.categoryName)?"代写方案":item.categoryName);
        helper.setText(R.id.content, item.content==null || StringUtils.isEmpty(item.content) ? "":item.content);
        helper.setText(R.id.time, item.applyTime==null || StringUtils.isEmpty(item.applyTime)?"":item.applyTime);
        // Status 0 shows the deadline tag, 2 shows the finished tag, and any other value hides the
        // tag.
        helper.setVisible(R.id.tag, item.status == 0 ||item.status == 2);
        helper.setImageResource(R.id.tag, item.status == 0 ? R.mipmap.tag_deadline : R.mipmap.tag_finished);
        // In this library's setGone, true means shown. So type 0 shows the time and user block,
        // and type 1 shows the bottom price.
        helper.setGone(R.id.time, type==0);
        helper.setGone(R.id.user_container, type==0);
        helper.setGone(R.id.priceBottom, type==1);
        // A row with a category always shows it. A row without one shows the fallback label unless
        // type is 1.
        helper.setGone(R.id.category,  item.categoryName ==null || StringUtils.isEmpty(item.categoryName)?type!=1:true);
        helper.addOnClickListener(R.id.see_detail);
    }
}
