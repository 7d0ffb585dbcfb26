package org.melneren.hmall.entity;

import java.util.List;

/**
 * The gifts a live room offers.
 */
public class GiftEntity {

    /**
     * Null if the server leaves the key out; guard before iterating.
     */
    private List<ListBean> gift;

    public List<ListBean> getGift() {
        return gift;
    }

    /**
     * One gift: its picture, name and price, shown in the live room's gift list.
     */
    public static class ListBean {
        private int id;
        private String name;
        private String img;
        /**
         * price is a string; parse it before doing arithmetic.
         */
        private String price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getPrice() {
            return price;
        }
    }
}
