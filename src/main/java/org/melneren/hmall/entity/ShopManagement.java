/*
 * Models the shop console: today's view and call counts at the top level, a shop info block, and
 * the shop's labels. view_num appears twice, once beside call_num and once inside shop_info, so
 * read the one the screen means. Each label has the same fields as a ShopBadge entry.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * The shop console's day figures (views, calls), its info block and its labels (shop/shop?time=).
 */
public class ShopManagement {

    private int view_num;
    private int call_num;
    /**
     * A separate type from entity.ShopInfo, which travels inside UserInfo.
     */
    private ShopInfoBean shop_info;
    private ShopLabelBean shop_label;

    public int getView_num() {
        return view_num;
    }

    public int getCall_num() {
        return call_num;
    }

    public ShopInfoBean getShop_info() {
        return shop_info;
    }

    public ShopLabelBean getShop_label() {
        return shop_label;
    }

    public static class ShopInfoBean {

        private String name;
        private String logo;
        private int view_num;
        private int resource_num;
        private int fans_num;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getView_num() {
            return view_num;
        }

        public int getResource_num() {
            return resource_num;
        }

        public int getFans_num() {
            return fans_num;
        }
    }

    public static class ShopLabelBean {

        private List<ListBean> list;

        /**
         * Because ListBean extends ShopBadge.ListBean, each label can be held in a
         * ShopBadge.ListBean reference.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * The same badge record as ShopBadge.ListBean.
         */
        public static class ListBean extends ShopBadge.ListBean {
        }
    }
}
