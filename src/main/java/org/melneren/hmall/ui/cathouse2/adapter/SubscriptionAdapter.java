/*
 * Shows one list of strings as plain text rows, either types or areas depending on which
 * constructor built the adapter; the chosen list sets both the row count and each row's text.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * 1 means the types list is in use and 2 the areas list; it is set only by the constructors
     * and never changed.
     */
    private int type;   //区分不同的数据
    private List<String> types;
    private List<String> areas;

    /**
     * Putting the context first selects type mode; the areas list stays null.
     */
    public SubscriptionAdapter(Context context, List<String> datas) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.types=datas;
        this.type=1;
    }

    /**
     * Putting the list first selects area mode; only the order of the arguments tells the two
     * constructors apart.
     */
    public SubscriptionAdapter(List<String> datas, Context context) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.areas=datas;
        this.type=2;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_subscription2,parent,false));
    }

    @Override
    public int getItemCount() {
        if (type==1){
            return types.size();
        }else {
            return areas.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if(type==1){
            holder.textView.setText(types.get(position));
        }else {
            holder.textView.setText(areas.get(position));
        }
    }

    class VH extends RecyclerView.ViewHolder {

        TextView textView;

        public VH(@NonNull View itemView) {
            super(itemView);
            // The inflated layout's root must be a TextView, since the item view is cast to one
            // directly.
            textView= (TextView) itemView;
        }
    }

}
