/*
 * Binds each OperateRecord into an item_staff_operate_record row, with its content as the title
 * and its creation time after a fixed 操作时间： label; the refresh layout passed in goes straight to
 * the base adapter.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.OperateRecord;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 员工操作记录
 */

public class StaffOperateRecordAdapter extends BaseListSingleTypeAdapter<OperateRecord, StaffOperateRecordAdapter.VH> {

    public StaffOperateRecordAdapter(RVRefreshLayout mRVRefreshLayout) {
        super(mRVRefreshLayout);
    }


    // 创建VH
    @Override
    protected StaffOperateRecordAdapter.VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_staff_operate_record;
    }


    // 绑定结果数据
    @Override
    protected void onBindData(VH holder, OperateRecord item, int position) {
        holder.tvTitle.setText(item.getContent());
        // create_time is shown exactly as received, with no formatting.
        holder.tvTime.setText("操作时间："+item.getCreate_time());
    }


    /**
     * The holder caches the two text views so binding needs no view lookups.
     */
    final static class VH extends RecyclerView.ViewHolder {
      TextView tvTitle ;
      TextView tvTime;

        public VH(View view) {
            super(view);
            tvTitle         = view.findViewById(R.id.tvTitle) ;
            tvTime          = view.findViewById(R.id.tvTime);

        }
    }

}
