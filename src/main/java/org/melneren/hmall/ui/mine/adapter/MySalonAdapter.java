/*
 * Binds salon orders into rows of a list whose base class, BaseListSingleTypeAdapter, supplies the
 * data list, the context and the refresh layout. Each row shows the order number, title, formatted
 * creation time, a count from getLack_num, the pay price and a cover image. Tapping a row opens
 * SalonInfoActivity for that order's salon id.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SalonBean;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.index.SalonInfoActivity;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;

public class MySalonAdapter extends BaseListSingleTypeAdapter<SalonBean, MySalonAdapter.VH> {

    /**
     * One Glide options object is built once and reused for every cover image load.
     */
    private RequestOptions options = GlideUtil.options();

    public MySalonAdapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(VH holder, SalonBean item, int position) {
        holder.tvOrderNum.setText("订单号：" + item.getOrderid());
        holder.tvTitle.setText(item.getTitle());
        holder.tvTime.setText(Utils.yyyyMMddhhmm2(item.getCreate_time()));
        holder.tvPersonNum.setText("报名人数：" + item.getLack_num());
        holder.tvPrice.setText(item.getPay_price());
        GlideUtil.show(context, item.getImage_url(), holder.imageView, options);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_my_salon;
    }

    final class VH extends RecyclerView.ViewHolder {
        TextView tvOrderNum;
        ImageView imageView;
        TextView tvTitle;
        TextView tvTime;
        TextView tvPersonNum;
        TextView tvPrice;

        public VH(View itemView) {
            super(itemView);
            tvOrderNum = itemView.findViewById(R.id.tvOrderNum);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvPersonNum = itemView.findViewById(R.id.tvPersonNum);
            tvPrice = itemView.findViewById(R.id.tvPrice);

            // The listener is set once per holder and looks up the item when tapped.
            // getAdapterPosition is negative while a row is being removed or is not yet laid out,
            // so such taps are dropped rather than indexing data with -1.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                SalonBean item = data.get(position);
                Intent intent = new Intent(context, SalonInfoActivity.class);
                // Only the salon id is sent, under the key "id", not the order id.
                intent.putExtra("id", item.getSalon_id());
                context.startActivity(intent);
            });
        }
    }
}
