/*
 * Shows city items by region name in a plain RecyclerView adapter that keeps its own single
 * selection. Tapping a row stores its layout position as the selection and reports it to the
 * registered listener. It then redraws all rows so that only the tapped row shows the red color. A
 * click handler is attached only when a listener was already set at the time the row was bound.
 */
package org.melneren.hmall.ui.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CityItem;

public class HelpCityAdapter extends RecyclerView.Adapter<HelpCityAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private List<CityItem> mCity;
    private Context mContext;
    /**
     * -1 means nothing is selected, since no adapter position equals it.
     */
    private int selectedPosition = -1;
    public HelpCityAdapter(Context mContext, List<CityItem> city) {
        this.mContext = mContext;
        this.mCity = city;
        inflater = LayoutInflater.from(mContext);

    }
    private HelpCityAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(HelpCityAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public HelpCityAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_help_publish, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  HelpCityAdapter.MyViewHolder holder, int position) {
        holder.tv_name.setText(mCity.get(position).region_name);
        // Both color branches run on each bind, so a recycled row that was red turns black again
        // once it no longer holds the selection.
        if (selectedPosition == position) {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.red_new));
        } else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Rows bound before setOnItemClickListener is called get no click handler until they are
        // bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the click happens, not from the
                    // bind-time parameter, so it matches the row the holder shows now.
                    int logicPosition = holder.getLayoutPosition();
                    selectedPosition = logicPosition;
                    mOnItemClickListener.onItemClick(holder.itemView, logicPosition);
                    // A full refresh is needed so the previously selected row is rebound and loses
                    // its red color.
                    notifyDataSetChanged();
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return mCity.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
