/*
 * Shows one ranking list whose rows may be resources, shops or search keywords, each kind with its
 * own layout chosen by the item's type. Every row gets a rank: the first three positions show a
 * medal image and later positions show the number position + 1. The row's payload is then cast to
 * the entity class for its type and its fields are bound. The hot index is floored to a whole
 * number before display.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.RankItem;
import org.melneren.hmall.entity.ShopRankingByKey;
import org.melneren.hmall.entity.ShopRankingByResource;
import org.melneren.hmall.entity.ShopRankingByShop;
import org.melneren.hmall.util.GlideUtil;

public class RankingListByResourceAdapter extends BaseMultiItemQuickAdapter<RankItem, RankingListByResourceAdapter.ViewHolder> {
    /**
     * Medal images for positions 0, 1 and 2. The array is only read when the position is at most
     * 2, so the index stays in range.
     */
    private int[] TANK_LIST = {R.drawable.ic_rank_1, R.drawable.ic_rank_2, R.drawable.ic_rank_3};

    public RankingListByResourceAdapter(List<RankItem> data) {
        super(data);
        // item types: 2 = resource, 1 = shop, 3 = search keyword
        addItemType(2, R.layout.item_ranking_list_resource);
        addItemType(1, R.layout.item_ranking_list_shop);
        addItemType(3, R.layout.item_ranking_list_key);
    }

    @Override
    protected void convert(ViewHolder holder, RankItem rankItem) {
        if (holder.getAdapterPosition() <= 2) {
            holder.setImageResource(R.id.iv_rank_bg, TANK_LIST[holder.getAdapterPosition()]);
        }
        // setGone shows a view on true, so positions 0 to 2 show the medal and hide the number.
        // From position 3 onward the number is shown instead, and it reads 4 at position 3.
        holder.setGone(R.id.iv_rank_bg, holder.getAdapterPosition() <= 2);
        holder.setGone(R.id.tv_rank_index, holder.getAdapterPosition() > 2);
        holder.setText(R.id.tv_rank_index, "" + (holder.getAdapterPosition() + 1));
        if (rankItem.type == 2) {
            // getData must hold a ShopRankingByResource when the type is 2, otherwise the cast
            // throws ClassCastException. The same pairing holds for type 1 with ShopRankingByShop
            // and type 3 with ShopRankingByKey.
            ShopRankingByResource rankingByResource = (ShopRankingByResource) rankItem.getData();
            holder.setText(R.id.tv_resource_name, rankingByResource.res_name);
            holder.setText(R.id.tv_tag, rankingByResource.getTagDesc());
            holder.setVisible(R.id.tv_tag, !TextUtils.isEmpty(rankingByResource.getTagDesc()));
            GlideUtil.show(mContext, rankingByResource.res_cover_url, (ImageView) holder.getView(R.id.iv_resource));
            // The value is floored and then cast to int, so 12.9 shows as 12.
            holder.setText(R.id.tv_hot_index, "" + (int) Math.floor(rankingByResource.total_num));
            holder.setText(R.id.tv_shop_name, rankingByResource.shop_name);
            GlideUtil.show(mContext, ((ShopRankingByResource) rankItem.getData()).shop_logo, (ImageView) holder.getView(R.id.iv_shop_logo), GlideUtil.headImgOptions());
        } else if (rankItem.type == 1) {
            ShopRankingByShop shopRankingByShop = (ShopRankingByShop) rankItem.getData();
            holder.setText(R.id.tv_tag, shopRankingByShop.region_name);
            holder.setVisible(R.id.tv_tag, !TextUtils.isEmpty(shopRankingByShop.region_name));
            holder.setText(R.id.tv_resource_name, shopRankingByShop.shop_name);
            holder.setText(R.id.tv_shop_name, shopRankingByShop.company_name);
            holder.setText(R.id.tv_hot_index, "" + (int) Math.floor(shopRankingByShop.total_num));
            GlideUtil.show(mContext, shopRankingByShop.shop_logo, (ImageView) holder.getView(R.id.iv_shop_logo), GlideUtil.headImgOptions());
        }else if (rankItem.type == 3) {
            // Keyword rows set only the word, shown in the tv_shop_name view, and its hot index.
            ShopRankingByKey shopRankingByKey = (ShopRankingByKey) rankItem.getData();
            holder.setText(R.id.tv_shop_name, shopRankingByKey.words);
            holder.setText(R.id.tv_hot_index, "" + (int) Math.floor(shopRankingByKey.total_num));
        }
    }

    /**
     * A static nested holder with a public View constructor, so the adapter can create it as its
     * holder type.
     */
    static class ViewHolder extends BaseViewHolder {
        public ViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
