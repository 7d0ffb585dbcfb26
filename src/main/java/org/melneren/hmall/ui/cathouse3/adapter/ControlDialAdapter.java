/*
 * Binds each DialListData to an item_dial row: user name, name, creation time and an avatar loaded
 * with the head-image options. No list is passed to the constructor, so items are supplied later
 * through the adapter's data methods.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.DialListData;
import org.melneren.hmall.util.GlideUtil;

public class ControlDialAdapter extends BaseQuickAdapter<DialListData, BaseViewHolder> {

    public ControlDialAdapter() {
        super(R.layout.item_dial);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialListData item) {
        helper.setText(R.id.user_name, item.username);
        helper.setText(R.id.name, item.name);
        helper.setText(R.id.date_time, item.createTime);

        GlideUtil.show(mContext,item.headimgurl,((ImageView) helper.getView(R.id.avatar)),GlideUtil.headImgOptions());

    }

}
