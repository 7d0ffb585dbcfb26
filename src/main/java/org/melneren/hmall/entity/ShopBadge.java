package org.melneren.hmall.entity;

import java.util.List;

/**
 * A shop's identity badges: total is how many it has unlocked, list holds all of them.
 */
public class ShopBadge {

    /**
     * Counts unlocked badges only. list also holds locked ones, so total can be smaller than
     * list's size.
     */
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String name;
        private String explain;
        private String icon;
        // shown while the badge is still locked
        private String icon_vice;
        /**
         * Whether the shop has the badge. This decides between icon and icon_vice.
         */
        private int is_have;

        public String getName() {
            return name;
        }

        public String getExplain() {
            return explain;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_vice() {
            return icon_vice;
        }

        public int getIs_have() {
            return is_have;
        }
    }
}
