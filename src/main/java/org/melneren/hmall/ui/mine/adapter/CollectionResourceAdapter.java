/*
 * Shows saved resources with a cover, a name and a shop name. Tapping a row opens
 * ResourceDetailActivity with the resource id as "rid". The delete icon asks for confirmation,
 * drops the row locally, then sends a delete for it to resource/collect. The inner VH uses the
 * base class's data and context.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;

public class CollectionResourceAdapter extends BaseListSingleTypeAdapter2<Resource, CollectionResourceAdapter.VH> {

    /**
     * One options object from GlideUtil serves every cover load.
     */
    private RequestOptions options;

    public CollectionResourceAdapter(SmartRefreshLayout scv) {
        super(scv);
        options = GlideUtil.options();
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(VH holder, Resource res, int position) {
        GlideUtil.show(context, res.getCover_url(), holder.ivLogo, options);
        holder.tvTitle.setText(res.getResource_name());
        holder.tvCompany.setText(res.getShop_name());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_collection_resource;
    }

    final class VH extends RecyclerView.ViewHolder {

        RoundedImageView ivLogo;
        TextView tvTitle;
        ImageView ivDelete;
        TextView tvCompany;

        public VH(@NonNull View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            tvCompany = itemView.findViewById(R.id.tvCompany);

            itemView.setOnClickListener(v -> {
                // A negative position means the holder is not bound to an item at that moment, so
                // the tap is ignored.
                int pos = this.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                Resource resource = data.get(pos);
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", resource.getId());
                context.startActivity(intent);
            });

            ivDelete.setOnClickListener(v -> {
                AlertUtil.dialog2(context, "确认删除吗？", v1 -> {
                            // The position is read again when the dialog is confirmed, not when
                            // the icon was tapped, because rows may have moved or been removed
                            // while the dialog was open.
                            int p = getAdapterPosition();
                            if (p < 0) {
                                return;
                            }
                            // The row leaves the local list before the request is made, and the
                            // last argument to deleteJson is null, so nothing here reacts to the
                            // server's reply.
                            Resource remove = data.remove(p);
                            notifyDataSetChanged();

                            Map<String, Object> params = new HashMap<>();
                            params.put("rid", remove.getId());
                            HttpUtil.deleteJson("resource/collect", context, params, null);
                        }
                );
            });
        }
    }
}
