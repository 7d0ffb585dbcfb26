/*
 * Lists Supplement entries as key/value rows, with the title from getKey and the content from
 * getValue. Spacing is set per row on bind: every row gets a 30 dp top margin, and only the last
 * row also gets a 30 dp bottom margin.
 */
package org.melneren.hmall.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Supplement;
import org.melneren.hmall.util.Utils;

public class RelatedInfoAdapter extends RecyclerView.Adapter<RelatedInfoAdapter.VH> {
    private LayoutInflater inflater;
    private List<Supplement> data;
    private Context context;
    /**
     * 30 dp converted to pixels once through Utils.dp2px, so binds reuse the value.
     */
    private int dp30;

    public RelatedInfoAdapter(Context context, List<Supplement> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        dp30 = Utils.dp2px(context, 30);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_alert_related_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Supplement supplement = data.get(position);
        holder.tvTitle.setText(supplement.getKey());
        holder.tvContent.setText(supplement.getValue());
        // Both margins are set on every bind because a recycled holder may carry the last row's
        // bottom margin into a middle row. With 3 items, position 2 gets a bottomMargin of dp30,
        // and positions 0 and 1 get 0.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.topMargin = dp30;
        if (position == data.size() - 1) {
            lp.bottomMargin = dp30;
        } else {
            lp.bottomMargin = 0;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static final class VH extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvContent;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }
}
