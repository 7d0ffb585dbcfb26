/*
 * Renders HelpBean entries as labels showing their titles, styled by each item's status flag.
 * Items with status set get the screen_true background and white text; the rest get a gray
 * background and dark text. A change in the flag shows only after the adapter rebinds.
 */
package org.melneren.hmall.ui.help.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.HelpBean;

public class ScreenTypeAdapter extends BaseQuickAdapter<HelpBean, BaseViewHolder> {
    public ScreenTypeAdapter(int layoutResId, @Nullable List<HelpBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HelpBean item) {
        holder.setText(R.id.screen_res_item,item.getTitle());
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
