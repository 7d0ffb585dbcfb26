/*
 * Lists a salon's ticket types as a single-choice picker for the attendee dialog in
 * SalonEnrollAdapter, which passes in the initial selection and reads getSelectedIndex on confirm.
 * Types with status 1 are selectable and drawn either plain or highlighted; types with any other
 * status are drawn gray, and a tap on a type with status 0 is ignored.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SalonInfo;

public class SalonPriceAdapter extends RecyclerView.Adapter<SalonPriceAdapter.VH> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Position in the price list, or -1 when nothing is selected.
     */
    private int selectedIndex = -1;
    private int color1, color2, color3;
    private SalonInfo info;

    /**
     * The caller passes -1 for no preselection, or the position of an existing entry's ticket
     * type.
     */
    public SalonPriceAdapter(Context context, SalonInfo info, int selectedIndex) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        color1 = Color.parseColor("#F23974");
        color2 = Color.parseColor("#333333");
        color3 = Color.parseColor("#999999");
        this.info = info;
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VH(inflater.inflate(R.layout.item_salon_price,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int i) {
        SalonInfo.PriceBean bean = info.getPricelist().get(i);
        vh.textView.setText(bean.getName());
        // Status is checked before selection, so a type whose status is not 1 is drawn gray even
        // when it is the selected index.
        if(bean.getStatus() == 1){
            if(i == selectedIndex){
                vh.textView.setTextColor(color1);
                vh.itemView.setBackgroundResource(R.drawable.shape_salon_price1);
                vh.imageView.setVisibility(View.VISIBLE);
            } else {
                vh.textView.setTextColor(color2);
                vh.itemView.setBackgroundResource(R.drawable.shape_salon_price2);
                vh.imageView.setVisibility(View.GONE);
            }
        } else {
            vh.textView.setTextColor(color3);
            vh.itemView.setBackgroundResource(R.drawable.shape_salon_price3);
            vh.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return info.getPricelist().size();
    }

    public class VH extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public VH(@NonNull View v) {
            super(v);
            textView = v.findViewById(R.id.textView);
            imageView = v.findViewById(R.id.imageView);
            // Only the text view handles taps, not the whole row.
            textView.setOnClickListener(v1 -> {
                int position = getAdapterPosition();
                if(position == -1){
                    return;
                }
                SalonInfo.PriceBean bean = info.getPricelist().get(position);
                // Types with status 0 cannot be chosen by tap.
                if(bean.getStatus() == 0){
                    return;
                }
                selectedIndex = position;
                // Rebinds every row so that the old highlight clears and the new one appears.
                notifyDataSetChanged();
            });
        }
    }
}
