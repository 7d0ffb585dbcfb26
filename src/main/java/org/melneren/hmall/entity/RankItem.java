package org.melneren.hmall.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a ranking list. type says what data holds and picks the row layout: 1 a
 * ShopRankingByShop, 2 a ShopRankingByResource, 3 a ShopRankingByKey.
 */
public class RankItem implements MultiItemEntity {

    public int type;
    /**
     * Held as Object. A reader casts it by type, so type and data must always be set as a matching
     * pair.
     */
    private Object data;

    public Object getData() {
        return data;
    }

    public RankItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
