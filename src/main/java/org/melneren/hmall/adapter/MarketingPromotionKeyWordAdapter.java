package org.melneren.hmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.FlowPopularize;

/**
 * 关键词推广: one keyword package can be picked at a time, with how many units to buy (at least 1).
 * Every pick, unpick or change of the count is reported to the listener with the package.
 */
public class MarketingPromotionKeyWordAdapter extends RecyclerView.Adapter<MarketingPromotionKeyWordAdapter.ViewHolder> {

    private Context context;
    /**
     * The rows are the caller's own objects: picking and counting write selected and num straight
     * into them, so the listener and the caller see the same instances.
     */
    private List<FlowPopularize> list;
    protected ChooseKeywordListener chooseKeywordListener;

    public MarketingPromotionKeyWordAdapter(Context context, ChooseKeywordListener chooseKeywordListener) {
        this.context = context;
        list = new ArrayList<>();
        this.chooseKeywordListener = chooseKeywordListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_marketing_promotion_keyword, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FlowPopularize item = list.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvPrice.setText("¥" + item.getMoney() + "/" + item.getUnit());
        holder.ivSelect.setImageResource(item.isSelected() ? R.mipmap.xuanzhong4 : R.mipmap.weixuanzhong4);
        // A num of 0 means no count yet (clearData sets it), and it is shown as 1 so a row never
        // reads 0.
        holder.tvNum.setText(String.valueOf(Math.max(item.num, 1)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Removes all rows without notifying; the caller refreshes.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Appends the rows without notifying and ignores null; the caller refreshes.
     */
    public void addList(List<FlowPopularize> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    /**
     * Unpicks every package and resets its count, then refreshes.
     */
    public void clearData() {
        for (FlowPopularize item : list) {
            item.setSelected(false);
            item.num = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Picks the package at position, or unpicks it if it was picked; a picked package counts at
     * least 1.
     */
    private void choose(int position) {
        FlowPopularize item = list.get(position);
        // The toggle is read before the loop clears every row. Read afterwards, the item would
        // always look unpicked and could never be unpicked.
        boolean selected = !item.isSelected();
        for (FlowPopularize other : list) {
            other.setSelected(false);
        }
        item.setSelected(selected);
        // The count is raised to 1 on unpick as well, so the listener may get an item with
        // selected false and num 1.
        if (item.num < 1) {
            item.num = 1;
        }
        notifyDataSetChanged();
        // This is called after the refresh, on unpick too; the listener has to check isSelected to
        // tell the two apart.
        chooseKeywordListener.selectItem(item);
    }

    /**
     * Changes the count of the package at position by step, never below 1; changing the count
     * also picks the package.
     */
    private void changeNum(int position, int step) {
        FlowPopularize item = list.get(position);
        // The count is floored at 1 before and after the step. For example, num 0 with step -1
        // gives max(1 - 1, 1) = 1, and num 3 with step +1 gives 4.
        item.num = Math.max(Math.max(item.num, 1) + step, 1);
        // An already picked row stays picked, so minus never unpicks; only a tap on the row does.
        if (!item.isSelected()) {
            for (FlowPopularize other : list) {
                other.setSelected(false);
            }
            item.setSelected(true);
        }
        notifyDataSetChanged();
        chooseKeywordListener.selectItem(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivSelect;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvMinus;
        private TextView tvNum;
        private TextView tvPlus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvMinus = itemView.findViewById(R.id.tvMinus);
            tvNum = itemView.findViewById(R.id.tvNum);
            tvPlus = itemView.findViewById(R.id.tvPlus);

            itemView.setOnClickListener(v -> {
                // The position is negative (NO_POSITION) while the row is being removed or is not
                // laid out yet, and such taps are dropped.
                int position = getAdapterPosition();
                if (position >= 0) choose(position);
            });
            tvMinus.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) changeNum(position, -1);
            });
            tvPlus.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) changeNum(position, 1);
            });
        }
    }

    public interface ChooseKeywordListener {
        void selectItem(FlowPopularize flowPopularize);
    }
}
