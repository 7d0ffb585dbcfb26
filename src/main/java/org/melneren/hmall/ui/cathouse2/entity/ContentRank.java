package org.melneren.hmall.ui.cathouse2.entity;

import java.util.List;

/**
 * A category of the shop's content ranking with its top resources.
 */
public class ContentRank {

    private int cid;
    private String name;
    /**
     * The list is kept in the order received, with the first element first.
     */
    private List<ResourceRank> resRankList;

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public List<ResourceRank> getResRankList() {
        return resRankList;
    }
}
