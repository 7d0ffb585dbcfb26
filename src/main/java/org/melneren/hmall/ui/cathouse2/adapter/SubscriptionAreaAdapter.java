/*
 * Shows the area choices of a subscription as a tappable list, where entry 0 is the "no limit"
 * entry (不限) and the rest are single areas. Each row's click handler in VH flips is_choose
 * directly on the shared list entries and then calls notifyDataSetChanged, so onBindViewHolder
 * redraws every row from those flags. The caller reads the result back through getData, which
 * returns the same list object passed to the constructor. When limit is nonzero, choosing beyond
 * it opens a prompt that can lead to VipActivity instead of changing the list.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.cathouse2.entity.Subscription;
import org.melneren.hmall.util.AlertUtil;

public class SubscriptionAreaAdapter extends RecyclerView.Adapter<SubscriptionAreaAdapter.VH> {
    private Context context;
    private LayoutInflater inflater;
    private List<Subscription.AreaListBean> data;
    private int colorFE565F = Color.parseColor("#FE565F");
    private int color333333 = Color.parseColor("#333333");
    private int colorD8D8D8 = Color.parseColor("#D8D8D8");
    /**
     * Counts only real areas (indices from 1), never entry 0; 0 means no cap.
     */
    private int limit;//可设置的区域数量（0则不限制）

    public SubscriptionAreaAdapter(Context context, List<Subscription.AreaListBean> data, int limit) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.limit = limit;
        // A cap that covers every real area caps nothing, so it becomes 0. Example: 5 entries
        // (no-limit plus 4 areas) with limit 4 gives 4 >= 4, so limit is 0.
        if (limit >= data.size() - 1) {//不限制
            this.limit = 0;
        }
    }

    public List<Subscription.AreaListBean> getData() {
        return data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_subscription, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Subscription.AreaListBean item = data.get(position);
        holder.textView.setText(item.getRegion_name());
        // Chosen rows show the check image, red text and the highlighted shape whatever their
        // position.
        if (item.getIs_choose() == 1) {//选中
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(colorFE565F);
            holder.textView.setBackgroundResource(R.drawable.shape_subscription2);
        } else {//未选中
            // An unchosen no-limit entry is drawn in light grey while a cap is active, because
            // clicking it then only opens the prompt.
            if (position == 0) {//不限
                if (limit == 0) {
                    holder.imageView.setVisibility(View.GONE);
                    holder.textView.setTextColor(color333333);
                    holder.textView.setBackgroundResource(R.drawable.shape_subscription1);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                    holder.textView.setTextColor(colorD8D8D8);
                    holder.textView.setBackgroundResource(R.drawable.shape_subscription1);
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setTextColor(color333333);
                holder.textView.setBackgroundResource(R.drawable.shape_subscription1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VH extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public VH(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(v -> {
                // A negative position means the holder is no longer bound to an adapter row (for
                // example during a removal), so there is no entry to index.
                int position = getAdapterPosition();
                if (position < 0) return;
                Subscription.AreaListBean item = data.get(position);
                if (item.getIs_choose() == 1) {//已经选中
                    // Unchoosing the no-limit entry also unchoosing every area, so nothing stays
                    // chosen.
                    if (position == 0) {//不限
                        for (Subscription.AreaListBean item2 : data)
                            item2.setIs_choose(0);
                    } else {
                        item.setIs_choose(0);
                    }
                    notifyDataSetChanged();
                } else {//未选中
                    if (limit == 0) {//不限
                        // Choosing no-limit clears all areas at indices 1 and up so it stands
                        // alone.
                        if (position == 0) {//点击不限
                            item.setIs_choose(1);
                            for (int i = 1; i < data.size(); i++)
                                data.get(i).setIs_choose(0);
                            notifyDataSetChanged();
                        } else {
                            item.setIs_choose(1);
                            notifyDataSetChanged();
                        }
                    } else {//有限制
                        // With a cap, the no-limit entry can never be chosen; the prompt's confirm
                        // action opens VipActivity.
                        if (position == 0) {//点击不限
                            Spanned msg = Html.fromHtml("抱歉，店铺钻石版用户只可以免费设置<font color='#'>" + limit + "个</font>区域<br>如需额外设置请升级为黑金会员");
                            AlertUtil.prompt5(context, msg, vv -> context.startActivity(new Intent(context, VipActivity.class)));
                        } else {
                            // Counts chosen areas from index 1. Example: limit 2 with two areas
                            // already chosen gives 2 + 1 > 2, so the prompt shows and the tap is
                            // dropped.
                            int count = 0;
                            for (int i = 1; i < data.size(); i++) {
                                if (data.get(i).getIs_choose() == 1)
                                    count++;
                            }
                            if (count + 1 > limit) {
                                Spanned msg = Html.fromHtml("抱歉，店铺钻石版用户只可以免费设置<font color='#'>" + limit + "个</font>区域<br>如需额外设置请升级为黑金会员");
                                AlertUtil.prompt5(context, msg, vv -> context.startActivity(new Intent(context, VipActivity.class)));
                            } else {
                                item.setIs_choose(1);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }
}
