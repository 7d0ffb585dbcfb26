/*
 * Lists the user's resources with their total view count and a daily-increase badge. Tapping a row
 * opens ResourceVisitRecordActivity with the whole Resource passed under the key "info". Items,
 * context and the refresh layout come from BaseListSingleTypeAdapter.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.mine.ResourceVisitRecordActivity;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ResourceDataAdapter extends BaseListSingleTypeAdapter<Resource, ResourceDataAdapter.VH> {

    public ResourceDataAdapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(VH holder, Resource item, int position) {
        holder.tvTitle.setText(item.getName());
        holder.tvPV.setText("总浏览量：" + item.getView_num());
        // The badge appears only for a positive daily count; for example, 3 shows 新增3. A count of
        // 0 or less hides it with GONE, so a recycled row does not keep an old badge.
        if (item.getDaily_view() > 0) {
            holder.tvNewAdd.setText("新增" + item.getDaily_view());
            holder.tvNewAdd.setVisibility(View.VISIBLE);
        } else {
            holder.tvNewAdd.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_my_resource;
    }

    final class VH extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvPV;
        TextView tvNewAdd;

        public VH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPV = itemView.findViewById(R.id.tvPV);
            tvNewAdd = itemView.findViewById(R.id.tvNewAdd);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Taps during removal or before layout give a negative position and are ignored.
                if (position < 0) return;
                // The list is qualified with ResourceDataAdapter.this because the local variable
                // named data is already in scope in its own initializer. A bare data.get would
                // refer to that uninitialized local and would not compile.
                Resource data = ResourceDataAdapter.this.data.get(position);
                // The cast selects the Parcelable overload of putExtra. A Resource that does not
                // implement Parcelable would throw ClassCastException at tap time.
                context.startActivity(new Intent(context, ResourceVisitRecordActivity.class)
                        .putExtra("info", (Parcelable) data));
            });
        }
    }
}
