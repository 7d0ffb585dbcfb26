/*
 * Shows price options as RecyclerView rows, each with a text label and a separator, and hands the
 * tapped PriceEntity to the ChoosePriceListener given at construction. Callers fill the list
 * through clear and addList. Neither method notifies the RecyclerView, so the caller has to call a
 * notify method afterwards for the rows to refresh.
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
import org.melneren.hmall.entity.PriceEntity;

public class SelectPriceAdapter extends RecyclerView.Adapter<SelectPriceAdapter.ViewHolder> {

    private Context context;

    private List<PriceEntity> list;
    /**
     * Receives the entity of the tapped row; it is set once, in the constructor.
     */
    protected ChoosePriceListener choosePriceListener;

    public SelectPriceAdapter(Context context, ChoosePriceListener choosePriceListener) {
        this.context = context;
        list = new ArrayList<>();
        this.choosePriceListener = choosePriceListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_select_item_pop_window,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final PriceEntity priceEntity = list.get(i);
        viewHolder.itemName.setText(priceEntity.getPrice_str());
        // Hides the separator under the last row only: with three prices, rows 0 and 1 show it and
        // row 2 does not.
        viewHolder.divider.setVisibility(i == (list.size() - 1) ? View.GONE : View.VISIBLE);

        // Only the label is clickable, not the whole row view, and the listener gets the entity
        // captured when the row was bound.
        viewHolder.itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePriceListener.selectItem(priceEntity);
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
     * A null argument is ignored; otherwise items are appended after any existing ones, so call
     * clear first to replace the contents.
     */
    public void addList(List<PriceEntity> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    public interface ChoosePriceListener {

        void selectItem(PriceEntity priceEntity);
    }

}
