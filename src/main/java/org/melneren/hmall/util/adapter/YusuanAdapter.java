/*
 * Lists IdName entries by name and hands the tapped entry to the listener given at construction.
 * On each bind the position is put into the row's tag, and on click it is read back to fetch the
 * IdName from data.
 */
package org.melneren.hmall.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.IdName;

public class YusuanAdapter extends RecyclerView.Adapter<YusuanAdapter.VH> {
    private List<IdName> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Every row click calls this without a null check, so the constructor needs a non-null
     * listener.
     */
    private OnItemSelectListener listener;

    public YusuanAdapter(Context context, List<IdName> data, OnItemSelectListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_alert_classify, parent, false);
        view.setOnClickListener(v -> listener.onItemClick(data.get((Integer) v.getTag())));
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.textView.setText(data.get(position).name);
        // Refreshing the tag on every bind keeps a recycled row's click pointing at its current
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static final class VH extends RecyclerView.ViewHolder {
        TextView textView;

        public VH(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    public interface OnItemSelectListener {
        void onItemClick(IdName item);
    }
}
