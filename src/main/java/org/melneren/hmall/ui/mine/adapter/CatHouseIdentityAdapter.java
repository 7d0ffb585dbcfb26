/*
 * Shows shop badges with an icon, a name and an explanation. The list starts empty until setData
 * supplies one and redraws all rows. Each badge's icon shows whether the shop holds it.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ShopBadge;
import org.melneren.hmall.util.GlideUtil;

public class CatHouseIdentityAdapter extends RecyclerView.Adapter<CatHouseIdentityAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    private List<ShopBadge.ListBean> data;
    private RequestOptions options;

    public CatHouseIdentityAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Starting with an empty list lets getItemCount return 0 before the first setData, instead
        // of dereferencing null.
        data = new ArrayList<>();
        options = GlideUtil.options();
    }

    public void setData(List<ShopBadge.ListBean> data) {
        // The given list is held, not copied, so it is shared with the caller.
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cat_house_identity, parent,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ShopBadge.ListBean bean = data.get(position);
        // Only is_have equal to 1 shows icon; any other value shows icon_vice.
        if (bean.getIs_have() == 1) {
            GlideUtil.show(context, bean.getIcon(), holder.imageView, options);
        }else {
            GlideUtil.show(context, bean.getIcon_vice(), holder.imageView, options);
        }
        holder.tvTitle.setText(bean.getName());
        // The explain text fills the second text line.
        holder.tvDesc.setText(bean.getExplain());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static final class VH extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvDesc;

        public VH(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDesc = itemView.findViewById(R.id.tvDesc);
        }
    }
}
