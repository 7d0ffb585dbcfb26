/*
 * Renders budget entries as name labels and highlights one chosen row in blue. setSelPos stores
 * the chosen layout position and redraws every row, so the row chosen before returns to black.
 */
package org.melneren.hmall.ui.help.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.BaseSet;

public class HelpBudgetAdapter extends BaseQuickAdapter<BaseSet.BudgetDTO, BaseViewHolder> {
    /**
     * Starts at -1, which no layout position equals, so no row is highlighted until setSelPos is
     * called.
     */
    private int selPos=-1;
    public HelpBudgetAdapter(int layoutResId, @Nullable List<BaseSet.BudgetDTO> data) {
        super(layoutResId, data);
    }

    public void setSelPos(int selPos) {
        this.selPos = selPos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseSet.BudgetDTO item) {
        TextView name = holder.getView(R.id.tv_name);
        if (holder.getLayoutPosition()==selPos){
            name.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else {
            name.setTextColor(mContext.getResources().getColor(R.color.black_new));
        }
        // The gray background is set on every bind, whether or not the row is selected.
        name.setBackgroundResource(R.drawable.top_gray);
        name.setText(item.name);

    }
}
