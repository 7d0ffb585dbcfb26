/*
 * Lists the times a customer viewed a resource or called about it, appending to each record's
 * create_time a suffix chosen once in the constructor.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CustomerResourceVisitRecord;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.widget.RVRefreshLayout;

public class CustomerResourceVisitRecordAdapter extends BaseListSingleTypeAdapter<CustomerResourceVisitRecord, CustomerResourceVisitRecordAdapter.VH> {

    private int type;
    private String typeStr;
    public CustomerResourceVisitRecordAdapter(RVRefreshLayout refreshLayout, int type) {
        super(refreshLayout);
        this.type = type;
        // A type of 1 gives the viewing suffix, and any other value, such as 2, gives the
        // phone-call suffix.
        typeStr = type==1?" 浏览了资源":" 拨打了资源电话";
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(VH holder, CustomerResourceVisitRecord bean, int position) {
        // The top divider is hidden only on the first row, so the list does not start with a line.
        // Other rows set it visible again because holders are recycled.
        if (position == 0){
            holder.vDividerTop.setVisibility(View.GONE);
        }else {
            holder.vDividerTop.setVisibility(View.VISIBLE);
        }
        holder.tvTime.setText(bean.getCreate_time()+ typeStr);
    }

    static final class VH extends RecyclerView.ViewHolder{
        TextView tvTime;
        View vDividerTop;
        public VH(final View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            vDividerTop = itemView.findViewById(R.id.vDividerTop);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_customer_resource_visit_record;
    }

}
