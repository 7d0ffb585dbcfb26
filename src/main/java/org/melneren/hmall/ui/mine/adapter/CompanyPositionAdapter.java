/*
 * Renders IdName entries as job names, colouring a row blue when its job equals the chosen job
 * string or its selected flag is 1, and black otherwise.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.IdName;

public class CompanyPositionAdapter extends BaseQuickAdapter<IdName, BaseViewHolder> {
    private String selPosition;

    /**
     * Stores the job string to highlight, then redraws every row, because any row's colour may
     * change.
     */
    public void setSelPosition(String selPosition) {
        this.selPosition = selPosition;
        notifyDataSetChanged();
    }

    public CompanyPositionAdapter(int layoutResId, List<IdName> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IdName item) {
        TextView tvName = helper.getView(R.id.tv_name);
        // Either test alone gives blue, so a row with selected 1 stays blue after another job is
        // chosen.
        if(item.getJob().equals(selPosition) || item.getSelected() == 1){
            tvName.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else{
            tvName.setTextColor(mContext.getResources().getColor(R.color.black_new));
        }
        tvName.setText(item.getJob());

    }
}
