/*
 * Holds the ResourceClassify entries picked so far, shown as text rows that each have a delete
 * icon. Entries come in through setData or addItem. They leave through removeItem, which matches
 * by getText, or through a tap on a row's delete icon, which removes by position and then tells
 * the OnItemRemoveListener. getData hands out the live list.
 */
package org.melneren.hmall.util.adapter;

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
import org.melneren.hmall.entity.ResourceClassify;

public class SelectedClassifyAdapter extends RecyclerView.Adapter<SelectedClassifyAdapter.VH> {
    private List<ResourceClassify> data;
    private LayoutInflater inflater;
    private Context context;
    private OnItemRemoveListener onItemRemoveListener;

    public SelectedClassifyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    public List<ResourceClassify> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself, so later addItem and removeItem calls change that list.
     */
    public void setData(List<ResourceClassify> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Animates only the new last row; going from 2 to 3 entries notifies position 2.
     */
    public void addItem(ResourceClassify item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Matches by equal getText, not by the same object; the first match is removed, and with no
     * match index stays -1 and nothing changes.
     */
    public void removeItem(ResourceClassify item) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            ResourceClassify classify = data.get(i);
            if (classify.getText().equals(item.getText())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_selected_resource_classify, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.textView.setText(data.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        onItemRemoveListener = listener;
    }

    final class VH extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView ivDelete;

        public VH(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivDelete.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION (-1) while the holder has no valid
                // position, so the tap is ignored then.
                if (position < 0) return;
                ResourceClassify remove = data.remove(position);
                notifyItemRemoved(position);
                // The listener is told only after the row is gone, and it gets the removed entry.
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onRemove(remove);
                }
            });
        }
    }

    public interface OnItemRemoveListener {
        void onRemove(ResourceClassify removed);
    }
}
