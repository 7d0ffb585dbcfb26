/*
 * Shows recharge denominations as single-choice cells, each giving a price in yuan and the coins
 * it buys. selectedIndex is the only selection state: setData preselects the last item and a tap
 * replaces the selection. Each change repaints every row and reports the chosen Denomination to
 * the listener. Rows learn their position from the view tag written in onBindViewHolder, which the
 * click handler set up in onCreateViewHolder reads back.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Denomination;

public class CatCoinRechargeAdapter extends RecyclerView.Adapter<CatCoinRechargeAdapter.VH> {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    private List<Denomination> data;
    /**
     * -1 means nothing is selected. It stays -1 until setData receives a non-empty list or a row
     * is tapped.
     */
    private int selectedIndex = -1;// 选中的项

    private int color333333;
    private int color999999;
    private int colorF25A38;

    public CatCoinRechargeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        color333333 = Color.parseColor("#333333");
        color999999 = Color.parseColor("#999999");
        colorF25A38 = Color.parseColor("#F25A38");

        data = new ArrayList<>();
    }

    /**
     * Callers need a selection first, because -1 is not a valid index for data.get.
     */
    public Denomination getSelectedItem(){
        return data.get(selectedIndex);
    }

    public List<Denomination> getData() {
        return data;
    }

    public void setData(List<Denomination> data) {
        this.data = data;
        // The last item is preselected. An empty list gives -1, so the listener is not called.
        this.selectedIndex = data.size()-1;
        notifyDataSetChanged();

        if (onItemClickListener != null && selectedIndex >= 0) {
            onItemClickListener.onItemClick(data.get(selectedIndex));
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cat_coin_recharge, parent,false);

        view.setOnClickListener(v -> {

            // The tag holds the position from the latest bind, so a recycled view reports the row
            // it shows now, not the one it was created for.
            selectedIndex = (int) v.getTag();

            // A full refresh is needed because the previously highlighted row, wherever it is,
            // must be rebound to lose its highlight.
            notifyDataSetChanged();

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data.get(selectedIndex));
            }
        });

        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        Denomination denomination = data.get(position);

        holder.tvRMB.setText(denomination.getPrice() + "元");
        holder.tvCoin.setText(denomination.getCat_price() + "猫币");

        // The selected row gets shape_recharge2 with both texts in F25A38. Other rows get
        // shape_recharge1 with the coin text in 333333 and the price in 999999. Both branches set
        // everything because holders are reused.
        if (position == selectedIndex) {
            holder.itemView.setBackgroundResource(R.drawable.shape_recharge2);
            holder.tvCoin.setTextColor(colorF25A38);
            holder.tvRMB.setTextColor(colorF25A38);
        }else {
            holder.itemView.setBackgroundResource(R.drawable.shape_recharge1);
            holder.tvCoin.setTextColor(color333333);
            holder.tvRMB.setTextColor(color999999);
        }

        // The tag must be set on every bind for the click handler to read.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** ViewHolder */
    static final class VH extends RecyclerView.ViewHolder {

        TextView tvCoin;
        TextView tvRMB;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvCoin = itemView.findViewById(R.id.tvCoin);
            tvRMB = itemView.findViewById(R.id.tvRMB);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(Denomination denomination);
    }
}
