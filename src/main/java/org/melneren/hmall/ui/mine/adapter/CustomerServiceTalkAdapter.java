/*
 * Shows a support conversation as message bubbles, using one layout for messages with a positive
 * admin_id and another for the rest. getItemViewType picks the type from admin_id, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder casts the holder by the same
 * admin_id test, so the two tests must stay alike or the cast fails.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CustomerServiceTalk;
import org.melneren.hmall.util.Utils;

public class CustomerServiceTalkAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<CustomerServiceTalk.ListBean> data;
    private LayoutInflater inflater;
    /**
     * Screen width less the amount Utils.dp2px gives for 55, computed once and set as the text
     * limit on every bubble so messages never span the full row.
     */
    private int maxWidth;

    public CustomerServiceTalkAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        maxWidth = Utils.getScreenWidth(context) - Utils.dp2px(context, 55);
        data = new ArrayList<>();
    }

    public List<CustomerServiceTalk.ListBean> getData() {
        return data;
    }

    public void setData(List<CustomerServiceTalk.ListBean> data){
        this.data = data;
        // The passed list is kept, not copied, so addData appends to the caller's list.
        notifyDataSetChanged();
    }

    public void addData(CustomerServiceTalk.ListBean talk){
        data.add(talk);
        // The new message goes to the end of the list, followed by a full refresh.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1, from a positive admin_id, uses layout item_customer_service_talk2 with VH1. Any
        // other type uses talk1 with VH2.
        if (viewType == 1){
            VH1 vh1 = new VH1(inflater.inflate(R.layout.item_customer_service_talk2, parent, false));
            vh1.tvContent.setMaxWidth(maxWidth);
            return vh1;
        }
        VH2 vh2 = new VH2(inflater.inflate(R.layout.item_customer_service_talk1, parent, false));
        vh2.tvContent.setMaxWidth(maxWidth);
        return vh2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomerServiceTalk.ListBean talk = data.get(position);
        if (talk.getAdmin_id() > 0){
            VH1 vh1 = (VH1) holder;
            vh1.tvContent.setText(talk.getMessage());
            vh1.tvTime.setText(talk.getCreate_time());
        }else {
            VH2 vh2 = (VH2) holder;
            vh2.tvContent.setText(talk.getMessage());
            vh2.tvTime.setText(talk.getCreate_time());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An admin_id of 0 or less, for example 0, gives type 2.
        if (data.get(position).getAdmin_id() > 0) return 1;
        return 2;
    }

    static class VH2 extends RecyclerView.ViewHolder{
        TextView tvContent;
        TextView tvTime;
        public VH2(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }

    static class VH1 extends RecyclerView.ViewHolder{
        TextView tvContent;
        TextView tvTime;
        public VH1(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }
}
