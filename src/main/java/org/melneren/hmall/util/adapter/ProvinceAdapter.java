/*
 * Shows a single-select list of CityItem names in which each row's root view is a TextView. The
 * row index is stored in the view tag on bind and read back on click, where it is reported to the
 * listener as the CityItem, becomes the new selectedIndex, and the whole list is rebound to move
 * the highlight.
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
import org.melneren.hmall.beans.CityItem;

public class ProvinceAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<CityItem> data;
    private OnProvinceClickListener onProvinceClickListener;
    private int color333333;
    private int color666666;
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is highlighted.
     */
    private int selectedIndex = -1;

    public ProvinceAdapter(Context context, List<CityItem> data, int selectedIndex) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        color333333 = Color.parseColor("#333333");
        color666666 = Color.parseColor("#666666");
        this.selectedIndex = selectedIndex;
    }

    public void setOnProvinceClickListener(OnProvinceClickListener onProvinceClickListener) {
        this.onProvinceClickListener = onProvinceClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_province2, parent, false);
        // The tag holds the position from the latest bind, so a recycled row still reports its
        // current item.
        view.setOnClickListener(v -> {
            int position = (int) v.getTag();
            if (onProvinceClickListener != null) {
                CityItem cityItem = data.get(position);
                onProvinceClickListener.onClick(cityItem);
            }
            selectedIndex = position;
            // A full refresh is used because both the old and the newly clicked row change look.
            notifyDataSetChanged();
        });
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CityItem cityItem = data.get(position);
        // The cast requires the root of item_province2 to be a TextView.
        TextView tv = (TextView) holder.itemView;
        if (position == selectedIndex) {
            tv.setBackgroundResource(R.color.white);
            tv.setTextColor(color333333);
        } else {
            tv.setBackground(null);
            tv.setTextColor(color666666);
        }
        tv.setText(cityItem.region_name);
        tv.setTag(position);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnProvinceClickListener {
        void onClick(CityItem cityItem);
    }
}
