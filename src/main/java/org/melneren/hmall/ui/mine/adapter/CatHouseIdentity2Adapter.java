/*
 * Shows shop labels as icon-and-name cells, using the list given to the constructor or to setData.
 * setData replaces that list and redraws all rows. Each icon shows whether the shop has that
 * label.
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

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ShopManagement;
import org.melneren.hmall.util.GlideUtil;

public class CatHouseIdentity2Adapter extends RecyclerView.Adapter<CatHouseIdentity2Adapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    private List<ShopManagement.ShopLabelBean.ListBean> data;
    /**
     * Built once from GlideUtil and shared by every image load in this adapter.
     */
    private RequestOptions options;

    public CatHouseIdentity2Adapter(Context context, List<ShopManagement.ShopLabelBean.ListBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        options = GlideUtil.options();
    }

    public void setData(List<ShopManagement.ShopLabelBean.ListBean> data) {
        // The list is held, not copied, so the caller and this adapter share the same list.
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cat_house_identity2, parent,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ShopManagement.ShopLabelBean.ListBean bean = data.get(position);
        // Only is_have equal to 1 uses icon; 0 or any other value falls back to icon_vice, so for
        // example is_have 2 shows icon_vice.
        if (bean.getIs_have() == 1) {
            GlideUtil.show(context, bean.getIcon(), holder.imageView, options);
        }else {
            GlideUtil.show(context, bean.getIcon_vice(), holder.imageView, options);
        }
        holder.tvTitle.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        // The count follows the held list's current size.
        return data.size();
    }

    static final class VH extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvTitle;

        public VH(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
