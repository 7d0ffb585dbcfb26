/*
 * Lists cat houses in one of two modes fixed at construction, binding each CatHouse's logo and
 * name into rows supplied by BaseListSingleTypeAdapter2, which also provides data and context.
 * Tapping a row opens IndexActivity for that shop's id. Type 0 hides the delete icon. Confirming a
 * delete removes the row locally first, then sends the shop id to the server: a DELETE to
 * shop/like for type 0, or a PUT to publish/shield for any other type.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CatHouse;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;

public class AttentionCatHouseAdapter extends BaseListSingleTypeAdapter2<CatHouse, AttentionCatHouseAdapter.VH> {
    private int type;// 0, 关注猫舍 1,屏蔽猫舍
    /**
     * One RequestOptions instance shared by every logo load.
     */
    private RequestOptions options = GlideUtil.options();

    public AttentionCatHouseAdapter(SmartRefreshLayout refreshLayout, int type) {
        super(refreshLayout);
        this.type = type;
    }

    @Override
    protected VH createVH(View itemView) {
        VH vh = new VH(itemView);
        if (type == 0) {
            // Only lists whose type is not 0 offer removal from the row.
            vh.ivDelete.setVisibility(View.GONE);
        }
        return vh;
    }

    @Override
    protected void onBindData(VH vh, CatHouse item, int position) {
        GlideUtil.show(context, item.getLogo(), vh.ivLogo, options);
        vh.tvName.setText(item.getName());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_attention_cat_house;
    }

    final class VH extends RecyclerView.ViewHolder {
        ImageView ivDelete;
        RoundedImageView ivLogo;
        TextView tvName;

        public VH(View itemView) {
            super(itemView);

            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvName = itemView.findViewById(R.id.tvName);

            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // A negative position means the holder is no longer bound, so the tap is ignored.
                if (pos < 0) return;
                CatHouse catHouse = data.get(pos);
                Intent intent = new Intent(context, IndexActivity.class);
                intent.putExtra("shopId", catHouse.getShop_id());
                context.startActivity(intent);
            });

            ivDelete.setOnClickListener(v -> {
                AlertUtil.dialog2(context, "确认删除吗？", view -> {
                    // The position is read when the dialog is confirmed, not when the icon was
                    // tapped, so it reflects any list changes made in between.
                    int pos = getAdapterPosition();
                    if (pos < 0) return;
                    // The row leaves the local list before the request is sent, and the whole list
                    // is rebound.
                    CatHouse catHouse = data.remove(pos);
                    notifyDataSetChanged();
                    if (type == 0) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("shop_id", catHouse.getShop_id());
                        HttpUtil.deleteJson("shop/like", context, map, null);
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("shop_id", catHouse.getShop_id());
                        HttpUtil.putJson("publish/shield", context, map, null);
                    }
                });
            });
        }
    }
}
