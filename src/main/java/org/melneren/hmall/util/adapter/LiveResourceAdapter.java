/*
 * Shows live resources as rows with a cover image, a name and a formatted price. Row taps are
 * forwarded to an optional OnItemClickListener. Binding reads each LiveResource from the list at
 * the given position, loads the image through GlideUtil and builds the price text with
 * Utils.moneyDisplay. The listener field is read when a tap happens, so it can be set or replaced
 * after the holders already exist.
 */
package org.melneren.hmall.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.LiveResource;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnItemClickListener;

/*** 直播资源 */
public class LiveResourceAdapter extends RecyclerView.Adapter<LiveResourceAdapter.VH> {
    private Context context;
    private LayoutInflater inflater;
    private List<LiveResource> data;

    public LiveResourceAdapter(Context context, List<LiveResource> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_live_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        LiveResource item = data.get(position);
        // The context passed to the constructor is used here for image loading.
        GlideUtil.show(context, item.getCover_url(), holder.ivRes);
        holder.tvRes.setText(item.getName());
        holder.tvPrice.setText(Utils.moneyDisplay(item.getPrice()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * VH is an inner class, so its click handler can read the adapter's onItemClickListener field.
     */
    class VH extends RecyclerView.ViewHolder {
        ImageView ivRes;
        TextView tvRes, tvPrice;

        public VH(@NonNull View itemView) {
            super(itemView);
            ivRes = (ImageView) itemView.findViewById(R.id.ivRes);
            tvRes = (TextView) itemView.findViewById(R.id.tvRes);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // Passes the holder's current adapter position unchanged, which can be
                    // negative if the row has no position at that moment.
                    onItemClickListener.OnItemClick(getAdapterPosition());
                }
            });
        }

    }

    /**
     * Null until setOnItemClickListener is called; taps do nothing while it is null.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
