/*
 * Binds visit records into rows of a list adapter whose list handling comes from
 * BaseListSingleTypeAdapter, built around the given RVRefreshLayout. Each row shows the record
 * name and its creation time formatted by Utils.yyyyMMddhhmmss, with a top divider on every row
 * but the first.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CustomerVisitRecord;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;

public class CustomerVisitRecordAdapter extends BaseListSingleTypeAdapter<CustomerVisitRecord, CustomerVisitRecordAdapter.VH> {
    public CustomerVisitRecordAdapter(RVRefreshLayout mLayout) {
        super(mLayout);
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected void onBindData(VH holder, CustomerVisitRecord item, int position) {
        // Only the first row drops its top divider. The else branch is needed because a recycled
        // holder may come from row 0, where the divider was hidden.
        if (position == 0) {
            holder.vDividerTop.setVisibility(View.GONE);
        } else {
            holder.vDividerTop.setVisibility(View.VISIBLE);
        }
        holder.tvContent.setText(item.getName());
        holder.tvTime.setText(Utils.yyyyMMddhhmmss(item.getCreate_time()));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_customer_visit_record;
    }

    /**
     * Looks up the three child views once per holder, so binding does not repeat findViewById on
     * every scroll.
     */
    static final class VH extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvContent;
        View vDividerTop;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvContent = itemView.findViewById(R.id.tvContent);
            vDividerTop = itemView.findViewById(R.id.vDividerTop);
        }
    }
}
