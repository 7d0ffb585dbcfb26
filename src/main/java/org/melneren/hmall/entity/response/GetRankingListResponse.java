/*
 * Holds a ranking list parsed from JSON and turns it, on request, into RankItem rows for one
 * ranking type. Whatever list holds is written back to JSON and parsed again into the concrete
 * class for that type. Its elements therefore only need to match that class's JSON shape, whatever
 * their runtime type.
 */
package org.melneren.hmall.entity.response;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.entity.RankItem;
import org.melneren.hmall.entity.ShopRankingByKey;
import org.melneren.hmall.entity.ShopRankingByResource;
import org.melneren.hmall.entity.ShopRankingByShop;
import org.melneren.hmall.ui.cathouse3.adapter.RankingListPagerAdapter;
import org.melneren.hmall.util.GsonUtil;

public class GetRankingListResponse<T> {

    public ArrayList<T> list = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public ArrayList getItemList(RankingListPagerAdapter.RankingListByType rankingType) {
        ArrayList data = new ArrayList();

        if (rankingType.type == 1) {
            // The toJson then fromJson round trip produces typed objects from list's contents. It
            // costs one full serialize and one parse per call.
            ArrayList<ShopRankingByShop> list = GsonUtil.gson().fromJson(GsonUtil.gson().toJson(this.list), new TypeToken<List<ShopRankingByShop>>() {
            }.getType());
            for (ShopRankingByShop item : list) {
                data.add(new RankItem(rankingType.type, item));
            }

        } else if (rankingType.type == 2) {
            ArrayList<ShopRankingByResource> list = GsonUtil.gson().fromJson(GsonUtil.gson().toJson(this.list), new TypeToken<List<ShopRankingByResource>>() {
            }.getType());
            for (ShopRankingByResource item : list) {
                data.add(new RankItem(rankingType.type, item));
            }

        } else if (rankingType.type == 3) {
            ArrayList<ShopRankingByKey> list = GsonUtil.gson().fromJson(GsonUtil.gson().toJson(this.list), new TypeToken<List<ShopRankingByKey>>() {
            }.getType());
            for (ShopRankingByKey item : list) {
                data.add(new RankItem(rankingType.type, item));
            }
        }

        return data;
    }
}
