/*
 * Shows a list of strings in a popup with a divider between rows, and turns a tap into an EventBus
 * post. The tag set through setTag picks the event type and the target tag written into the event,
 * so it must be set before any row is tapped: a switch on a null String throws
 * NullPointerException, and a tag that matches no case posts nothing. Items enter through addList
 * and clear, which do not notify the RecyclerView.
 */
package org.melneren.hmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.base.EventBusConstant;
import org.greenrobot.eventbus.EventBus;

/**
 * 筛选类型
 */

public class SelectItemPopWindowAdapter extends RecyclerView.Adapter<SelectItemPopWindowAdapter.ViewHolder> {
    private Context context;
    private List<String> list;
    /**
     * Names the dialog that hosts the list and is read only when a row is tapped, so changing it
     * later changes what earlier-bound rows post.
     */
    String tag;

    public SelectItemPopWindowAdapter (Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @NonNull
    @Override
    public SelectItemPopWindowAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_select_item_pop_window, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectItemPopWindowAdapter.ViewHolder holder, int position) {

        holder.itemName.setText(list.get(position));

        // Hides the divider under the last row only; with three items, rows 0 and 1 show it and
        // row 2 does not.
        holder.divider.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each known dialog tag maps to its own event type and receiver tag, and the
                // tapped text goes in selectContent. Service-type selections are addressed to the
                // publish screen, and both company type and company scale to the company auth
                // screen.
                switch (tag) {

                    case "SelectServiceTypeDialog":
                        EventBusConstant constant = new EventBusConstant(EventBusConstant.RESOURCE_SERVICE_SELECT_TYPE);
                        constant.selectContent = list.get(position);
                        constant.tag = "PublishResourceActivity";
                        EventBus.getDefault().post(constant);
                        break;

                    case "SelectCompanyTypeDialog":
                        EventBusConstant constant2 = new EventBusConstant(EventBusConstant.COMPANY_SELECT_TYPE);
                        constant2.selectContent = list.get(position);
                        constant2.tag = "CompanyAuthActivity";
                        EventBus.getDefault().post(constant2);
                        break;

                    case "SelectCompanyScaleDialog":
                        EventBusConstant constant3 = new EventBusConstant(EventBusConstant.COMPANY_SELECT_SCALE);
                        constant3.selectContent = list.get(position);
                        constant3.tag = "CompanyAuthActivity";
                        EventBus.getDefault().post(constant3);
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void clear() {
        list.clear();
    }

    /**
     * A null argument is ignored; entries are appended after any already present.
     */
    public void addList(List<String> list) {
        if (list != null) {
            this.list.addAll(list);
        }

    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change what the
     * adapter shows.
     */
    public List<String> getList() {
        return list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemName;
        private View divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
