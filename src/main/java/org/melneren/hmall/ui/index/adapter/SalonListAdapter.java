/*
 * Binds salon summary cards in a refreshable list: cover image, title, date range with area,
 * either a flash-sale or a regular sign-up deadline with remaining places, price, and an ended
 * badge. All timestamps are compared with the current time in seconds. Tapping a card opens its
 * external link in WebViewActivity when the salon has ended and has a link, otherwise
 * SalonDetailActivity with the salon id.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SalonBean;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.index.SalonDetailActivity;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;

public class SalonListAdapter extends BaseListSingleTypeAdapter2<SalonBean, SalonListAdapter.VH> {

    private RequestOptions options;

    /**
     * Glide options are built once and reused for every cover image.
     */
    public SalonListAdapter(SmartRefreshLayout smartRefreshLayout) {
        super(smartRefreshLayout);
        options = GlideUtil.options();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_salon_list;
    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.item_discovery_empty;
    }

    @Override
    protected VH createVH(View v) {
        return new VH(v);
    }

    @Override
    protected void onBindData(VH vh, SalonBean data, int position) {
        GlideUtil.show(context,data.getImage(),vh.imageView,options);
        vh.tvTitle.setText(data.getTitle());
        String city;
        // The area is appended after a " | " separator only when present; otherwise nothing
        // follows the time range.
        if(data.getArea() != null){
            city = " | "+data.getArea();
        } else {
            city = "";
        }

        //同一天开始和结束时只显示结束的时分
        if(Utils.isSameDay(data.getStart_time(),data.getEnd_time())){
            vh.tvAddress.setText(Utils.yyyyMMddhhmm2(data.getStart_time())+"-"+Utils.hhmm(data.getEnd_time())+city);
        } else {
            vh.tvAddress.setText(Utils.yyyyMMddhhmm2(data.getStart_time())+"-"+Utils.yyyyMMddhhmm2(data.getEnd_time())+city);
        }

        // Current time in seconds, matching the units of the salon timestamps.
        long t = System.currentTimeMillis()/1000;
        // Flash-sale details show only while both sale times are set (above 0), now lies within
        // them inclusive, and flash stock is left. For example, start 100, end 200, now 150 and
        // stock 3 show the flash deadline and badge, while stock 0 falls back to the regular
        // sign-up data.
        if(data.getSpekill_start_time() > 0 && data.getSpekill_start_time()<=t && data.getSpekill_end_time()>0 && data.getSpekill_end_time()>=t && data.getSpekill_stock()>0){
            vh.tvTime.setText("秒杀截止时间："+Utils.yyyyMMddhhmm4(data.getSpekill_end_time()));
            vh.tvPlaces.setText("剩余名额："+data.getSpekill_stock()+"/"+data.getSpekill_total_num());
            vh.ivSeckill.setVisibility(View.VISIBLE);
        } else {
            vh.tvTime.setText("报名截止时间："+Utils.yyyyMMddhhmm4(data.getSign_end_time()));
            vh.tvPlaces.setText("剩余名额："+data.getStock()+"/"+data.getTotal_num());
            vh.ivSeckill.setVisibility(View.GONE);
        }
        vh.tvPrice.setText(data.getMoney());

        //判断沙龙是否已结束
        if(data.getEnd_time() < t){
            vh.ivEnd.setVisibility(View.VISIBLE);
            vh.tvPlaces.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the deadline's space in the layout for ended
            // salons.
            vh.tvTime.setVisibility(View.INVISIBLE);
        } else {
            vh.ivEnd.setVisibility(View.GONE);
            vh.tvPlaces.setVisibility(View.VISIBLE);
            vh.tvTime.setVisibility(View.VISIBLE);
        }
    }

    final class VH extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvTime;
        TextView tvAddress;
        TextView tvPrice;
        TextView tvPlaces;
        ImageView ivSeckill;
        ImageView ivEnd;

        public VH(@NonNull View v) {
            super(v);
            imageView = v.findViewById(R.id.imageView);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvTime = v.findViewById(R.id.tvTime);
            tvAddress = v.findViewById(R.id.tvAddress);
            tvPrice = v.findViewById(R.id.tvPrice);
            tvPlaces = v.findViewById(R.id.tvPlaces);
            ivSeckill = v.findViewById(R.id.ivSeckill);
            ivEnd = v.findViewById(R.id.ivEnd);
            v.setOnClickListener(v1 -> {
                int position = getAdapterPosition();
                // A negative position means the row is not bound, so the tap is ignored.
                if(position < 0){
                    return;
                }
                SalonBean bean = data.get(position);
                // An ended salon with a non-empty link opens that link; an ended salon without one
                // still opens the detail screen.
                if(bean.getEnd_time() < System.currentTimeMillis() / 1000 && bean.getLink_url() != null && !bean.getLink_url().equals("")){
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtra("link",bean.getLink_url()));
                } else {
                    context.startActivity(new Intent(context, SalonDetailActivity.class).putExtra("id",bean.getId()));
                }
            });
        }
    }
}
