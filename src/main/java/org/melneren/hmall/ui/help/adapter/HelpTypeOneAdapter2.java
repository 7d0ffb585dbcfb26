/*
 * Lists the child entries of a RequireCategory by name and colors the row at selPos blue and all
 * others black. setSelPos redraws every row, so an earlier highlight is cleared.
 */
package org.melneren.hmall.ui.help.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.RequireCategory;

public class HelpTypeOneAdapter2 extends BaseQuickAdapter<RequireCategory.ChildDTO, BaseViewHolder> {
    /**
     * The default of -1 leaves every row unhighlighted.
     */
    private int selPos=-1;
    public HelpTypeOneAdapter2(int layoutResId, @Nullable List<RequireCategory.ChildDTO> data) {
        super(layoutResId, data);
    }

    public void setSelPos(int selPos) {
        this.selPos = selPos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, RequireCategory.ChildDTO item) {
        TextView name = holder.getView(R.id.tv_name);
        // Both branches set a color on each bind, so a recycled view never keeps blue from an
        // earlier row.
        if (holder.getLayoutPosition()==selPos){
            name.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else {
            name.setTextColor(mContext.getResources().getColor(R.color.black_new));
        }
        name.setText(item.name);

    }
}
