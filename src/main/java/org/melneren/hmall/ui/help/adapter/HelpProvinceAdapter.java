/*
 * Lists CityItem entries by region name and highlights one in blue. setSelPosition stores the
 * chosen layout position and redraws all rows, so only that row stays highlighted.
 */
package org.melneren.hmall.ui.help.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CityItem;

public class HelpProvinceAdapter extends BaseQuickAdapter<CityItem, BaseViewHolder> {
    /**
     * -1 matches no row, so nothing is highlighted at first.
     */
    private int selPosition=-1;
    public HelpProvinceAdapter(int layoutResId, @Nullable List<CityItem> data) {
        super(layoutResId, data);
    }

    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, CityItem item) {
        TextView name = holder.getView(R.id.tv_name);
        // The check compares layout positions, so if the list changes, the highlight stays on the
        // position rather than following the item.
        if (holder.getLayoutPosition()==selPosition){
            name.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else {
            name.setTextColor(mContext.getResources().getColor(R.color.black_new));
        }
        name.setText(item.region_name);
    }
}
