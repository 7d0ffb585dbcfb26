/*
 * Lists customer service questions with status, content and asking time, and opens the
 * conversation screen for a tapped question. The adapter keeps one list: setData replaces it,
 * addData appends to it and clearData empties it, and each follows the change with a full refresh.
 * The tap handler reads that same list by adapter position, so it sees whatever those methods last
 * left.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CustomerService;
import org.melneren.hmall.ui.mine.CustomerServiceTalkActivity;

public class CustomerServiceAdapter extends RecyclerView.Adapter<CustomerServiceAdapter.VH>{

    private Context context;
    /**
     * Starts as an empty list, so getItemCount is 0 before any data arrives.
     */
    private List<CustomerService.ListBean> data;
    private LayoutInflater inflater;

    public CustomerServiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    public List<CustomerService.ListBean> getData() {
        return data;
    }

    public void setData(List<CustomerService.ListBean> data){
        // The caller's list itself is kept, so later addData and clearData calls change that list
        // too.
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<CustomerService.ListBean> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData(){
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_customer_service, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        CustomerService.ListBean bean = data.get(position);
        // Status 3 means ended and shows grey text with the ended icon. Every other status shows
        // as in progress in orange.
        if (bean.getStatus() == 3){
            holder.tvStatus.setText("已结束");
            holder.tvStatus.setTextColor(Color.parseColor("#666666"));
            holder.tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.yijieshu2, 0, 0, 0);
        }else {
            holder.tvStatus.setText("进行中...");
            holder.tvStatus.setTextColor(Color.parseColor("#F26748"));
            holder.tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.jinxingzhong2, 0, 0, 0);
        }
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText("提问于"+bean.getCreate_time());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class VH extends RecyclerView.ViewHolder{
        TextView tvContent;
        TextView tvTime;
        TextView tvStatus;
        public VH(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvStatus = itemView.findViewById(R.id.tvStatus);

            itemView.setOnClickListener(v->{
                int pos = getAdapterPosition();
                // Taps are ignored when the holder has no adapter position, which is reported as a
                // negative value.
                if (pos < 0)return;

                Intent intent = new Intent(context, CustomerServiceTalkActivity.class);
                intent.putExtra("tid", data.get(pos).getId());
                // isClosed uses the same status-3 test as the row display, so the conversation
                // screen and the list agree.
                intent.putExtra("isClosed", data.get(pos).getStatus() == 3);
                context.startActivity(intent);
            });
        }
    }
}
