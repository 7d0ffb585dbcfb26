/*
 * Renders a flat list of ResourceClassify entries in which viewType 1 rows are headings and all
 * other rows are options that can be toggled. Any number of options can be selected at once. The
 * selection lives in each item's own selected flag, so it survives rebinding and stays on the list
 * object the caller passed in. Tapping an option flips its flag, redraws only that row, and
 * reports the item to an optional listener. getSelectedList collects the selected options, and
 * unselectItem lets the caller clear one from outside the list.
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

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceClassify;

/*** 资源分类 */
public class Classify2Adapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ResourceClassify> data;
    private int color1, color2;  // 颜色
    /**
     * Null until setOnItemChangeListener is called; taps still toggle items while it is null.
     */
    private OnItemChangeListener onItemChangeListener;
    public Classify2Adapter(Context context, List<ResourceClassify> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.color1 = Color.parseColor("#F25A38");
        this.color2 = Color.parseColor("#333333");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every viewType other than 1 gets the option layout, and the type comes from
        // getItemViewType for the same item.
        if (viewType == 1) {
            return new VH1(inflater.inflate(R.layout.item_alert_resource_classify1, parent, false));
        } else {
            return new VH2(inflater.inflate(R.layout.item_alert_resource_classify2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResourceClassify item = data.get(position);

        // The casts to VH1 and VH2 hold because the holder was created for this same item's
        // viewType.
        if (item.getViewType() == 1) {
            VH1 vh1 = (VH1) holder;
            vh1.textView.setText(item.getText());
        } else {
            VH2 vh2 = (VH2) holder;
            vh2.textView.setText(item.getText());
            if (item.isSelected()) {  // 选中
                vh2.textView.setBackgroundResource(R.drawable.shape_alert_resource_classify1);
                vh2.textView.setTextColor(color1);
            } else {
                vh2.textView.setBackgroundResource(R.drawable.shape_alert_resource_classify2);
                vh2.textView.setTextColor(color2);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read straight from the item, so headings and options can appear in any
        // order.
        return data.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /*** 取出已选中的项 */
    public List<ResourceClassify> getSelectedList() {
        // Headings are skipped even if their flag is set. The result is a new list holding the
        // same item objects, in list order.
        List<ResourceClassify> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ResourceClassify resourceClassify = data.get(i);
            if (resourceClassify.getViewType() == 2 && resourceClassify.isSelected()) {
                list.add(resourceClassify);
            }
        }
        return list;
    }

    /** 取消选中 */
    public void unselectItem(ResourceClassify item) {
        // Finds the item by matching text, not by identity, so a different object with equal text
        // still works. With duplicate texts only the first match is cleared. If nothing matches,
        // nothing changes.
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getText().equals(item.getText())) {
                index = i;
                break;
            }
        }
        if (index >= 0){
            data.get(index).setSelected(false);
            notifyItemChanged(index);
        }
    }

    static final class VH1 extends RecyclerView.ViewHolder {
        TextView textView;

        public VH1(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
    }

    final class VH2 extends RecyclerView.ViewHolder {
        TextView textView;

        public VH2(@NonNull View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
            itemView.setOnClickListener(v -> {
                // getAdapterPosition is negative while the row has no current position, for
                // example during a data reset, so such taps are ignored.
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                ResourceClassify item = data.get(pos);
                item.setSelected(!item.isSelected());  // 标记选中
                // Only this row is redrawn because no other item's flag changes.
                notifyItemChanged(pos);  // 刷新当前项
                if (onItemChangeListener != null) {
                    // The listener runs after the flip, so item.isSelected() already gives the new
                    // state.
                    onItemChangeListener.onChange(item);
                }
            });
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    /**
     * Called once for each tap on an option row.
     */
    public interface OnItemChangeListener {
        void onChange(ResourceClassify item);
    }
}
