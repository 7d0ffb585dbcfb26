/*
 * Renders ResourceCategory entries as headings (viewType 1) and options, with at most one option
 * selected at a time. The selection is a single category id kept in the adapter, not on the items.
 * Binding compares each option's id with selectedCid, and getSelectedCid hands the choice back to
 * the caller. Tapping an option stores its id, or resets to -1 if it was already chosen. The whole
 * list is then redrawn so the old choice loses its highlight.
 */
package org.melneren.hmall.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceCategory;

/*** 资源的分类 */
public class Classify3Adapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ResourceCategory> data;
    private int color1, color2;  // 颜色
    /**
     * -1 means no choice; the constructor argument restores an earlier choice.
     */
    private int selectedCid = -1;  // 当前选择项的cid

    public Classify3Adapter(Context context, List<ResourceCategory> data, int selectedCid) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.color1 = Color.parseColor("#F25A38");
        this.color2 = Color.parseColor("#333333");
        this.selectedCid = selectedCid;
    }

    /**
     * Returns -1 after the user taps the chosen option a second time.
     */
    public int getSelectedCid() {
        return selectedCid;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than 1 gets the option layout, which matches the cast in
        // onBindViewHolder.
        if (viewType == 1) {
            return new VH1(inflater.inflate(R.layout.item_alert_resource_classify1, parent, false));
        } else {
            return new VH2(inflater.inflate(R.layout.item_alert_resource_classify2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResourceCategory item = data.get(position);

        if (item.getViewType() == 1) {
            VH1 vh1 = (VH1) holder;
            vh1.textView.setText(item.getName());
        } else {
            VH2 vh2 = (VH2) holder;
            vh2.textView.setText(item.getName());
            // The match is by id, so several items that share an id would all be highlighted
            // together.
            if (item.getId() == selectedCid) {  // 选中
                vh2.textView.setBackgroundResource(R.drawable.shape_alert_resource_classify1);
                vh2.textView.setTextColor(color1);
            } else {
                vh2.textView.setBackgroundResource(R.drawable.shape_alert_resource_classify2);
                vh2.textView.setTextColor(color2);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static final class VH1 extends RecyclerView.ViewHolder {
        TextView textView;

        public VH1(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
    }

    final class VH2 extends RecyclerView.ViewHolder {
        TextView textView;

        public VH2(@NonNull View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // Ignores taps while the row has no adapter position.
                if (pos < 0) {
                    return;
                }
                ResourceCategory item = data.get(pos);
                if (selectedCid == item.getId()) {  // 再次选中
                    selectedCid = -1;
                } else {
                    selectedCid = item.getId();  // 标记选中
                }
                // Redraws everything because the row of the previous choice is not tracked.
                notifyDataSetChanged();
            });
        }
    }

}
