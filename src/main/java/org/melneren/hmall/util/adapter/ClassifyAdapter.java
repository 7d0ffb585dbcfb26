/*
 * Shows a list of strings as tabs, with exactly one selected, starting at index 0.
 * onBindViewHolder stores each row's position in its view tag. The click listener reads that tag,
 * makes it the selected index and redraws every row. getSelectedIndex reports the current choice,
 * and tapping the selected row again leaves it selected.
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

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.VH> {
    private Context context;
    private LayoutInflater inflater;
    private List<String> data;
    /**
     * Starts on the first row; with an empty list, this index matches no row.
     */
    private int selectedIndex = 0;  // 已选中项
    private int color1, color2;  // 颜色

    public ClassifyAdapter(Context context, List<String> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.color1 = Color.parseColor("#F25A38");
        this.color2 = Color.parseColor("#333333");
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_alert_classify, parent, false);
        view.setOnClickListener(v -> {  // 点击项
            // Reads the position from the tag set during binding, because the listener is created
            // once per view, before any binding.
            selectedIndex = (int) v.getTag();
            // Redraws every row so the previously selected row loses its highlight.
            notifyDataSetChanged();
        });
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.textView.setText(data.get(position));
        if (position == selectedIndex) {  // 选中
            holder.textView.setTextColor(color1);
            holder.textView.setBackgroundResource(R.drawable.shape_red_corner1);
        } else {
            holder.textView.setTextColor(color2);
            holder.textView.setBackgroundResource(R.drawable.shape_gray_corner9);
        }
        // The tag goes on itemView, the same view the click listener is attached to.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    final static class VH extends RecyclerView.ViewHolder {
        TextView textView;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    // 点击事件
    public interface OnItemSelectListener {
        void onItemClick(int position);
    }

}
