/*
 * Lists service types as text rows in a pop-up and, on a tap, broadcasts the chosen
 * ResourceServiceType over the default EventBus instead of through a callback. What a tap does is
 * chosen by the tag string set through setTag. Only the tag "SelectServiceTypeDialog" posts an
 * event, which carries the RESOURCE_SERVICE_SELECT_TYPE code and the tag
 * "PublishResourceActivity". Any other non-null tag makes the tap do nothing.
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
import org.melneren.hmall.entity.ResourceServiceType;
import org.greenrobot.eventbus.EventBus;

public class SelectServiceTypeItemPopWindowAdapter extends RecyclerView.Adapter<SelectServiceTypeItemPopWindowAdapter.ViewHolder> {

    private Context context;

    private List<ResourceServiceType> list;
    String tag;

    public SelectServiceTypeItemPopWindowAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_select_item_pop_window,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        viewHolder.itemName.setText(list.get(i).name);
        // The last row hides its separator; every other row shows it.
        viewHolder.divider.setVisibility(i == (list.size() - 1) ? View.GONE : View.VISIBLE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTag has to be called before any row is tapped, since a switch on a null
                // String throws a NullPointerException.
                switch (tag) {
                    case "SelectServiceTypeDialog":
                        EventBusConstant eventBusConstant = new EventBusConstant(EventBusConstant.RESOURCE_SERVICE_SELECT_TYPE);
                        // Reads the item at the position captured when the row was bound, so the
                        // list must still hold at least that many items when the tap happens.
                        eventBusConstant.serviceType = list.get(i);
                        eventBusConstant.tag = "PublishResourceActivity";
                        EventBus.getDefault().post(eventBusConstant);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemName;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            divider = itemView.findViewById(R.id.divider);
        }

    }

    public void clear() {
        list.clear();
    }

    /**
     * Appends non-null data without notifying the RecyclerView; the caller must trigger the
     * refresh.
     */
    public void addList(List<ResourceServiceType> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    public List<ResourceServiceType> getList() {
        return list;
    }
}
