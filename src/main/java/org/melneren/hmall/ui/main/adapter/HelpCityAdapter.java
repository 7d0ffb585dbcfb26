/*
 * Lists city names and marks at most one row with a selection image. setSelPos records the chosen
 * position and redraws all rows, and convert compares each row's layout position against it. The
 * default of -1 matches no row, so nothing is marked until a position is set.
 */
package org.melneren.hmall.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CityItem;

public class HelpCityAdapter extends BaseQuickAdapter<CityItem, BaseViewHolder> {
    private int selPos=-1;


    public HelpCityAdapter(int layoutResId, List<CityItem> data) {
        super(layoutResId, data);
    }

    public void setSelPos(int selPos) {
        this.selPos = selPos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, CityItem item) {

        holder.setText(R.id.tv_name, item.region_name);
        ImageView ivSel = holder.getView(R.id.iv_sel);
        int pos = holder.getLayoutPosition();
        if (pos==selPos){
            ivSel.setVisibility(View.VISIBLE);
        }else{
            ivSel.setVisibility(View.GONE);
        }

    }


}
