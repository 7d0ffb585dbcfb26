package org.melneren.hmall.entity;

import java.util.List;

/**
 * The gifts a live room offers.
 */
public class GiftEntity {

    private List<ListBean> gift;

    public List<ListBean> getGift() {
        return gift;
    }

    public static class ListBean {
    }
}
