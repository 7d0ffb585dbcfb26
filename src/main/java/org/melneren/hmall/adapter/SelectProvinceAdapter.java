/*
 * Shows regions as checkbox rows whose checked state mirrors each CityItem's selected flag, so
 * selection lives in the data items rather than in the views. Tapping a row marks its item
 * selected and reports the position and item to an optional ChooseProvinceItem callback. checkItem
 * and clearChecked change flags across the list and then rebind every row. The click handler
 * itself does not rebind, and it leaves the flags of other rows as they were.
 */
package org.melneren.hmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CityItem;

public class SelectProvinceAdapter extends RecyclerView.Adapter<SelectProvinceAdapter.ViewHolder> {

    private Context context;

    private List<CityItem> list;
    String tag;
    protected ChooseProvinceItem chooseProvinceItem;

    public void setChooseProvinceItemHelper(ChooseProvinceItem chooseProvinceItem) {
        this.chooseProvinceItem = chooseProvinceItem;
    }

    /**
     * Sets selected on the first item whose region_id equals id and leaves every other flag
     * untouched, earlier selections included; call clearChecked first to get a single selection.
     */
    public void checkItem(Integer id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).region_id == id) {
                list.get(i).selected = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public SelectProvinceAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_select_province,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final CityItem data = list.get(i);
        viewHolder.itemName.setText(data.region_name);
        viewHolder.itemName.setChecked(data.selected);
        viewHolder.itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.selected = true;
                // The callback is optional; without one, a tap only sets the flag. The position
                // passed is the one this row was bound with.
                if (chooseProvinceItem != null) {
                    chooseProvinceItem.clickItem(i, list.get(i));
                }
            }
        });
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter what the
     * adapter displays.
     */
    public List<CityItem> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox itemName;

        public ViewHolder(View itemView) {
            super(itemView);
            itemName = (CheckBox) itemView.findViewById(R.id.item_name);
        }

    }

    public void clear() {
        list.clear();
    }

    public void addList(List<CityItem> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    public interface ChooseProvinceItem {

        void clickItem(int position, CityItem data);

    }

    public void clearChecked(){
        for (int i = 0; i < list.size(); i++) {
            list.get(i).selected = false;
        }
        notifyDataSetChanged();
    }

}
