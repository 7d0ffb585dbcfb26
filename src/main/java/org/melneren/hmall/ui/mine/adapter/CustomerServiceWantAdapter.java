/*
 * Shows help topics as plain titles and opens the tapped topic's jump URL in WebViewActivity under
 * the "link" extra. The list lives in one field that setData replaces as a whole. Each click reads
 * its item from that same field by adapter position, so the list must not change without a notify
 * call.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.UsualProblem;
import org.melneren.hmall.ui.WebViewActivity;

public class CustomerServiceWantAdapter extends RecyclerView.Adapter<CustomerServiceWantAdapter.VH> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData is first called.
     */
    private List<UsualProblem.ListBean> data;

    public CustomerServiceWantAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    public List<UsualProblem.ListBean> getData() {
        return data;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to that list show up here,
     * then redraws every row.
     */
    public void setData(List<UsualProblem.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_customer_service_want, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.textView.setText(data.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VH extends RecyclerView.ViewHolder {
        TextView textView;

        public VH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition is negative (NO_POSITION) while the row is being removed or
                // is not yet laid out; such taps are dropped instead of indexing the list.
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }

                UsualProblem.ListBean item = data.get(position);

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("link", item.getJump_url());
                context.startActivity(intent);
            });
        }
    }
}
