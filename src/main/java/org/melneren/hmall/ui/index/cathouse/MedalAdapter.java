/*
 * A RecyclerView adapter that shows each shop label as a single medal icon loaded with Glide. The
 * item count and every bind read the list given to the constructor. The list is not copied, and a
 * null list becomes an empty one.
 */
package org.melneren.hmall.ui.index.cathouse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ShopInfo;
import org.melneren.hmall.util.GlideUtil;

public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.VH> {
    private LayoutInflater inflater;
    private List<ShopInfo.LableBean> data;
    private Context context;

    public MedalAdapter(Context context, List<ShopInfo.LableBean> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        // A null list is replaced with an empty one, so getItemCount returns 0 and nothing is
        // bound.
        if (data == null) {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_company_medal, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // argb8888() is used here in place of the shared default options.
        GlideUtil.show(context, data.get(position).getIcon(), holder.imageView, GlideUtil.argb8888());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView imageView;
        public VH(View itemView) {
            super(itemView);
            // The root view of item_company_medal must be an ImageView, or this cast throws.
            imageView = (ImageView) itemView;
        }
    }
}
