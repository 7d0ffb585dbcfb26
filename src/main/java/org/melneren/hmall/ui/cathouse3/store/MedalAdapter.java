/*
 * Shows each YzLabel as just its icon, one ImageView per item, with a single click listener shared
 * by every item. The listener is handed to each holder as it is created, so setOnItemClickListener
 * must be called before the list first lays out items to affect them.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.NewShopInfoEntity;
import org.melneren.hmall.util.GlideUtil;

public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.VH> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<NewShopInfoEntity.YzLabel> data;
    /**
     * Shared by every item. The handler receives only the clicked View, not a position or label.
     */
    private View.OnClickListener listener;

    public MedalAdapter(Context context, List<NewShopInfoEntity.YzLabel> data) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        if (this.data == null) this.data = new ArrayList<>();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_company_medal, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        GlideUtil.show(mContext, data.get(position).icon, holder.imageView, GlideUtil.argb8888());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(View.OnClickListener l) {
        this.listener = l;
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView imageView;

        public VH(View itemView) {
            super(itemView);
            // The root of item_company_medal must itself be an ImageView for this cast to succeed.
            imageView = (ImageView) itemView;
            // The listener is copied at holder creation, so holders created before a later
            // setOnItemClickListener call keep the old value, which may be null.
            imageView.setOnClickListener(listener);
        }
    }
}
