/*
 * Lists only a province's child cities, one row each, with single selection. Here the row position
 * equals the child index directly. Clicking a row selects it, or clears the selection if it was
 * already selected, and then redraws all rows. When the province has no children, getSelectedCity
 * falls back to the province itself. It returns null only when there is no province, or when
 * children exist but none is picked. setProvince clears the selection to -1.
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

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CityItem;

/*** 市级adapter */
public class CityAdapter2 extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private CityItem province;  // 省份
    private int colorF25A38, color333333;
    /**
     * -1 means no child is picked; any other value is an index into province.child.
     */
    private int selectedIndex = -1;  // 当选条目

    public CityAdapter2(Context context, CityItem province, int selectedIndex) {
        inflater = LayoutInflater.from(context);
        this.province = province;
        this.colorF25A38 = Color.parseColor("#F25A38");
        this.color333333 = Color.parseColor("#333333");
        this.selectedIndex = selectedIndex;
    }

    public void setProvince(CityItem province) {
        this.province = province;
        // A new province starts with nothing selected.
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    // 已选择的城市
    public CityItem getSelectedCity() {
        if (province == null) {
            return null;
        }
        // A province with no cities counts as a complete choice by itself.
        if (province.child == null || province.child.size() == 0) {
            return province;
        }
        if (selectedIndex == -1) {  // 未选择下级
            return null;
        } else {
            return province.child.get(selectedIndex);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_city2, parent, false);
        view.setOnClickListener(v -> {
            int position = (int) v.getTag();
            if (position == selectedIndex) {  // 再次选择
                selectedIndex = -1;
            } else {
                selectedIndex = position;
            }
            notifyDataSetChanged();
        });
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemCount returns 0 when child is null, so this line only runs with a non-null list.
        CityItem city = province.child.get(position);
        TextView textView = (TextView) holder.itemView;

        if (position == selectedIndex) {
            textView.setTextColor(colorF25A38);
            textView.setBackgroundResource(R.drawable.shape_city_checked);
        } else {
            textView.setTextColor(color333333);
            textView.setBackgroundResource(R.drawable.shape_city_unchecked);
        }

        textView.setText(city.region_name);
        textView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Gives zero rows when either the province or its city list is missing.
        return province != null && province.child != null ? province.child.size() : 0;
    }

}
