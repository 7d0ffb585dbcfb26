/*
 * Shows the child entries of one province with multi-select. The selection is kept in each
 * CityItem's selected flag, so it persists when another province is set. A child with region_code
 * 0 is the nationwide entry, and selecting it clears the cities in provinceList. In an ordinary
 * province, child 0 is a "select all" row kept in step with the others. Toggling it sets or clears
 * every other child, and toggling any other child recomputes it. Each tap updates the flags,
 * reports the new state through OnCityClickListener and redraws the list.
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

/*** 带多选功能的市级adapter */
public class MultipleCityAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private CityItem province;  // 省份
    /**
     * Holds the provinces whose children are cleared when the nationwide entry is chosen.
     */
    private List<CityItem> provinceList;  // 省市列表
    private int colorF25A38, color333333;

    public MultipleCityAdapter(Context context, CityItem province, List<CityItem> list) {
        inflater = LayoutInflater.from(context);
        this.province = province;
        this.provinceList = list;
        this.colorF25A38 = Color.parseColor("#F25A38");
        this.color333333 = Color.parseColor("#333333");
    }

    public void setProvince(CityItem province) {
        this.province = province;
        // Selections are not reset, because they live on the items themselves.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_city2, parent, false);
        view.setOnClickListener(v -> {
            // Uses the position tag written in onBindViewHolder.
            int position = (int) v.getTag();
            CityItem city = province.child.get(position);

            // The nationwide entry is told apart by region_code 0, not by its position.
            if (city.region_code == 0) {  // 选中全国

                if (city.selected) {  // 再次选中
                    city.selected = false;
                } else {
                    // After marking it, clears the children of every province in provinceList from
                    // index 1 onward; the first province's children are left untouched.
                    city.selected = true;  // 标记选中
                    // 取消其他城市的选中
                    for (int i = 1; i < provinceList.size(); i++) {
                        List<CityItem> list = provinceList.get(i).child;
                        for (int j = 0; j < list.size(); j++) {
                            list.get(j).selected = false;
                        }
                    }
                }
                // Uses onCountryClick, not onCityClick, so the caller can tell the nationwide case
                // apart.
                if (this.onCityClickListener != null) {
                    this.onCityClickListener.onCountryClick(city.selected);
                }
                notifyDataSetChanged();

            } else {
                if (position == 0) {  // 选中下级的全选
                    if (city.selected) {  // 再次选中，取消全选
                        city.selected = false;
                        // 取消下级城市选中
                        if (province.child.size() > 1) {
                            // Child 0 is the select-all row, so only indices 1 to size-1 are real
                            // cities. A province with one child has nothing else to change.
                            for (int i = 1; i <= province.child.size() - 1; i++) {
                                province.child.get(i).selected = false;
                            }
                        }
                    } else {  // 标记选中
                        city.selected = true;
                        // 选中下级城市
                        if (province.child.size() > 1) {
                            for (int i = 1; i <= province.child.size() - 1; i++) {
                                province.child.get(i).selected = true;
                            }
                        }
                    }
                } else {  // 选中普通地区
                    city.selected = !city.selected;
                    int count = 0;  // 有几个选中
                    // Counts the selected real cities. For example, with children [all, A, B, C]
                    // and all three cities selected, count is 3, which equals size-1, so child 0
                    // becomes selected. Deselecting B gives 2 and clears it.
                    for (int i = 1; i <= province.child.size() - 1; i++) {
                        if (province.child.get(i).selected) {
                            count++;
                        }
                    }
                    if (count == province.child.size() - 1) {  // 全选
                        province.child.get(0).selected = true;  // 第0项设为选中
                    } else {
                        province.child.get(0).selected = false;
                    }
                }

                if (this.onCityClickListener != null) {
                    // For the select-all row, the state passed here also describes every child.
                    this.onCityClickListener.onCityClick(city.selected);
                }
                notifyDataSetChanged();
            }
        });
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CityItem city = province.child.get(position);
        TextView textView = (TextView) holder.itemView;

        if (city.selected) {  // 有标记选中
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
        // A non-null province needs a non-null child list here.
        if (province == null) {
            return 0;
        } else {
            return province.child.size();
        }
    }

    public OnCityClickListener onCityClickListener;

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * Exactly one method fires per tap, after the flags have been updated.
     */
    public interface OnCityClickListener {
        void onCityClick(boolean selected);  // 是否选中
        void onCountryClick(boolean selected);  // 是否选中全国
    }
}
