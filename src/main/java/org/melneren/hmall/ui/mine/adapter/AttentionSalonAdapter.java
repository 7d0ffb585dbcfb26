/*
 * Shows a list of followed salons. Each row gets a title, a time range, a cover image and a
 * status, and tapping a row opens SalonDetailActivity with that salon's id. Rows are filled
 * through the base class's onBindData hook, and the inner VH reads the base class's data and
 * context to handle taps. The status comes from comparing the salon's end time and sign-up
 * deadline with the current time.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SalonBean;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.index.SalonDetailActivity;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;

public class AttentionSalonAdapter extends BaseListSingleTypeAdapter2<SalonBean, AttentionSalonAdapter.VH> {

    /**
     * A single RequestOptions from GlideUtil is built per adapter and reused for every row's image
     * load.
     */
    private RequestOptions options = GlideUtil.options();

    public AttentionSalonAdapter(SmartRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected AttentionSalonAdapter.VH createVH(View view) {
        return new AttentionSalonAdapter.VH(view);
    }

    @Override
    protected void onBindData(AttentionSalonAdapter.VH holder, SalonBean salonBean, int position) {

        holder.tvTitle.setText(salonBean.getTitle());
        // When start and end fall on the same day, the end is printed through Utils.hhmm alone so
        // the date is not repeated; otherwise both ends use the full format.
        if (Utils.isSameDay(salonBean.getStart_time(),salonBean.getEnd_time())){
            holder.tvTime.setText(Utils.yyyyMMddhhmm2(salonBean.getStart_time()) + "-" + Utils.hhmm(salonBean.getEnd_time()));
        }else {
            holder.tvTime.setText(Utils.yyyyMMddhhmm2(salonBean.getStart_time()) + "-" + Utils.yyyyMMddhhmm2(salonBean.getEnd_time()));
        }
        GlideUtil.show(context, salonBean.getImage(), holder.imageView, options);

        // The current time is divided down to seconds, so end_time and sign_end_time are compared
        // as epoch seconds.
        long time = System.currentTimeMillis()/1000;
        // The checks run in order. A finished salon shows 沙龙已结束 even if sign-up has also closed.
        // Only a salon that is still running but past sign_end_time shows 报名已结束. Otherwise
        // tvStatus1 is shown instead. Example: with now 1000 and end 900 the first text appears;
        // with end 2000 and sign_end 950 the second appears. Every branch sets both views because
        // recycled rows keep their last visibility.
        if (salonBean.getEnd_time()<time){
            holder.tvStatus1.setVisibility(View.INVISIBLE);
            holder.tvStatus2.setVisibility(View.VISIBLE);
            holder.tvStatus2.setText("沙龙已结束");
        }else {
            if (salonBean.getSign_end_time()<time){
                holder.tvStatus1.setVisibility(View.INVISIBLE);
                holder.tvStatus2.setVisibility(View.VISIBLE);
                holder.tvStatus2.setText("报名已结束");
            }else {
                holder.tvStatus1.setVisibility(View.VISIBLE);
                holder.tvStatus2.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_attention_salon;
    }

    /**
     * The class is non-static so the click lambda can reach the adapter's inherited data and
     * context.
     */
    final class VH extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        TextView tvTitle;
        TextView tvTime;
        TextView tvStatus1;
        TextView tvStatus2;

        public VH(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvStatus1 = itemView.findViewById(R.id.tvStatus1);
            tvStatus2 = itemView.findViewById(R.id.tvStatus2);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition is negative when the holder is no longer tied to an item, for
                // example during removal. In that case the tap is ignored rather than used as an
                // index into data.
                int p = this.getAdapterPosition();
                if (p<0){
                    return;
                }
                SalonBean salon = data.get(p);
                context.startActivity(new Intent(context, SalonDetailActivity.class)
                        .putExtra("id", salon.getId())
                );
            });
        }
    }
}
