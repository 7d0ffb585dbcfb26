/*
 * Lists provinces for a multi-city picker. It highlights the province that is currently open and
 * shows, beside each name, how many of its cities are selected. A tap first hands the province to
 * the optional listener, then marks only that province as selected and redraws all rows. The count
 * comes from the children's selected flags, so changes to those items show once the list is
 * rebound.
 */
package org.melneren.hmall.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CityItem;

/*** 带多选功能的省份adapter */
public class MultipleProvinceAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<CityItem> data;  // 省数据
    private int color333333, color666666;

    public MultipleProvinceAdapter(Context context, List<CityItem> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.color333333 = Color.parseColor("#333333");
        this.color666666 = Color.parseColor("#666666");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_province2, parent, false);
        view.setOnClickListener(v -> {
            // The listener runs before the flags change, so during onClick the previously open
            // province is still marked selected.
            int position = (int) v.getTag();
            if (onProvinceClickListener != null) {
                CityItem province = data.get(position);
                onProvinceClickListener.onClick(province);
            }
            for (int i = 0; i < data.size(); i++) {  // 更新是否选中
                // Afterwards only the tapped province is selected.
                data.get(i).selected = i == position;
            }
            notifyDataSetChanged();
        });
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CityItem item = data.get(position);
        TextView textView = (TextView) holder.itemView;

        if (item.selected) {  // 选中
            // The open province gets a white background, and the others get none.
            textView.setBackgroundResource(R.color.white);
            textView.setTextColor(color333333);
        } else {
            textView.setBackground(null);
            textView.setTextColor(color666666);
        }

        // A province with a single child has no separate select-all row, so that child's own flag
        // decides between a count of 1 and no count.
        if (item.child.size() == 1) {  // 只有一项
            if (item.child.get(0).selected) {
                // Html.fromHtml renders the count in the highlight color, two spaces after the
                // name.
                String text = item.region_name + "  <font color='#F25A38'>1</font>";
                textView.setText(Html.fromHtml(text));
            } else {
                textView.setText(item.region_name);
            }
        } else {  // 不止一项
            int count = 0;  // 有几个选中
            // Starts at 1 to skip the select-all row. For example, children [all, A, B, C] with A
            // and C selected show the name followed by a highlighted 2.
            for (int i = 1; i <= item.child.size() - 1; i++) {
                if (item.child.get(i).selected) {
                    count++;
                }
            }
            if (count > 0) {
                String text = item.region_name + "  <font color='#F25A38'>" + count + "</font>";
                textView.setText(Html.fromHtml(text));
            } else {
                textView.setText(item.region_name);
            }
        }

        // The click listener reads this tag to find the tapped province.
        textView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private OnProvinceClickListener onProvinceClickListener;

    public void setOnProvinceClickListener(OnProvinceClickListener onProvinceClickListener) {
        this.onProvinceClickListener = onProvinceClickListener;
    }

    public interface OnProvinceClickListener {
        void onClick(CityItem item);
    }
}
