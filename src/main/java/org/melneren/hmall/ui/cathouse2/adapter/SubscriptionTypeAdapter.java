/*
 * Shows subscription types as a list of toggles, each click flipping is_choose on the shared entry
 * and redrawing all rows from those flags. Unlike the area list, no entry is special. A nonzero
 * limit caps how many entries may be chosen at once; a tap that would exceed it shows a toast and
 * leaves the list unchanged. Callers read the choices back through getData, which returns the same
 * list object given to the constructor.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.cathouse2.entity.Subscription;
import org.melneren.hmall.util.AlertUtil;

public class SubscriptionTypeAdapter extends RecyclerView.Adapter<SubscriptionTypeAdapter.VH> {
    private Context context;
    private LayoutInflater inflater;
    private List<Subscription.TypeListBean> data;
    private int colorFE565F = Color.parseColor("#FE565F");
    private int color333333 = Color.parseColor("#333333");
    /**
     * Taken as given; 0 turns off the cap check in the click handler.
     */
    private int limit;//限制（0则不限制）

    public SubscriptionTypeAdapter(Context context, List<Subscription.TypeListBean> data, int limit) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.limit = limit;
    }

    public List<Subscription.TypeListBean> getData() {
        return data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_subscription, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Subscription.TypeListBean item = data.get(position);
        holder.textView.setText(item.getName());
        // The row look depends only on is_choose: chosen shows the check image, red text and the
        // highlighted shape, anything else the plain look.
        if (item.getIs_choose() == 1) {//选中
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(colorFE565F);
            holder.textView.setBackgroundResource(R.drawable.shape_subscription2);
        } else {//未选中
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setTextColor(color333333);
            holder.textView.setBackgroundResource(R.drawable.shape_subscription1);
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
                int position = getAdapterPosition();
                // A negative position means the holder is detached from a row, so the click is
                // ignored.
                if (position < 0) return;
                Subscription.TypeListBean item = data.get(position);
                // Unchoosing is always allowed, even with a cap.
                if (item.getIs_choose() == 1) {//已经选中
                    item.setIs_choose(0);
                    notifyDataSetChanged();
                } else {//未选中
                    if (limit == 0) {//不限制
                        item.setIs_choose(1);
                        notifyDataSetChanged();
                    } else {//有限制
                        // Counts every chosen entry; the tapped one is unchosen here, so it is not
                        // counted. Example: limit 3 with 3 chosen gives 3 + 1 > 3 and only the
                        // toast appears.
                        int count = 0;
                        for (Subscription.TypeListBean item2 : data) {
                            if (item2.getIs_choose() == 1)
                                count++;
                        }
                        if (count + 1 > limit) {
                            AlertUtil.singleToast("最多可以设置" + limit + "个订阅类型");
                        } else {
                            item.setIs_choose(1);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
