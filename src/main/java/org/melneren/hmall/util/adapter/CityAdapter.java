/*
 * Shows one province's cities as a list, with single selection. Row 0 is an "unlimited" entry that
 * stands for the whole province, and each child city follows it. Because of that leading row,
 * binding, click handling and getSelectedCity all map row p to child p-1. A click stores the
 * tapped row, or clears it when the row was already chosen, and then redraws every row.
 * setProvince swaps in a new province and moves the selection back to row 0.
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

public class CityAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private CityItem province;  // 省份
    private int colorF25A38, color333333;
    /**
     * -1 means nothing is chosen, 0 means the province itself, and n>0 means
     * province.child.get(n-1).
     */
    private int selectedIndex = -1;  // 当选条目，0-不限

    public CityAdapter(Context context, CityItem province, int selectedIndex) {
        inflater = LayoutInflater.from(context);
        this.province = province;
        this.colorF25A38 = Color.parseColor("#F25A38");
        this.color333333 = Color.parseColor("#333333");
        this.selectedIndex = selectedIndex;
    }

    /**
     * Maps the stored row back to an item: row 0 gives the province, row 3 gives
     * province.child.get(2), and -1 gives null.
     */
    public CityItem getSelectedCity() {
        if (selectedIndex == 0) {
            return province;
        } else if (selectedIndex > 0) {
            return province.child.get(selectedIndex - 1);
        }
        return null;
    }

    public void setProvince(CityItem province) {
        this.province = province;
        // A newly set province starts with its "unlimited" row chosen, not with nothing chosen.
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_city2, parent, false);
        view.setOnClickListener(v -> {
            // The tag is the row position that onBindViewHolder wrote, so a click always refers to
            // the row as it was last bound.
            int position = (int) v.getTag();
            if (position == selectedIndex) {  // 不选也行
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
        CityItem city;
        if (position == 0) {
            city = province;
        } else {
            city = province.child.get(position - 1);
        }
        TextView textView = (TextView) holder.itemView;

        if (position == selectedIndex) {
            textView.setTextColor(colorF25A38);
            textView.setBackgroundResource(R.drawable.shape_city_checked);
        } else {
            textView.setTextColor(color333333);
            textView.setBackgroundResource(R.drawable.shape_city_unchecked);
        }

        if (position == 0) {
            textView.setText("不限");
        } else {
            textView.setText(city.region_name);
        }
        textView.setTag(position);
    }

    @Override
    public int getItemCount() {
        if (province == null) {
            return 0;
        } else if (province.child == null) {  // 没有市级
            return 1;
        } else {
            // One extra row for the leading entry, so a province with 5 cities gives 6 rows.
            return province.child.size() + 1;
        }
    }

}
