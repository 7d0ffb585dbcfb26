/*
 * Renders filter options as labels styled by each item's own status flag. Items with status set
 * get the screen_true background and white text; the rest get a gray background and dark text.
 * Because the state lives in the data, a change shows only after the adapter rebinds.
 */
package org.melneren.hmall.ui.help.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SelectorBean;

public class ScreenAdapter extends BaseQuickAdapter<SelectorBean.Data, BaseViewHolder> {
    public ScreenAdapter(int layoutResId, @Nullable List<SelectorBean.Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectorBean.Data item) {

        holder.setText(R.id.screen_res_item,item.getName());
        // Both branches set the background and the text color, so a recycled view never keeps the
        // other state's look.
        if (item.isStatus()){
            holder.setBackgroundRes(R.id.screen_res_item,R.drawable.screen_true)
                    .setTextColor(R.id.screen_res_item,mContext.getResources().getColor(R.color.white));
        }else {
            holder.setBackgroundRes(R.id.screen_res_item,R.drawable.bg_btn_gray)
                    .setTextColor(R.id.screen_res_item,mContext.getResources().getColor(R.color.black_main_tab));

        }

    }
}
