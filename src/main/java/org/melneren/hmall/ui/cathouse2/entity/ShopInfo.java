package org.melneren.hmall.ui.cathouse2.entity;

/**
 * The shop's own data from shop/shop/shopInfo. is_auth is the viewer's authority in the shop,
 * passed on as authType; vip_history is true once the shop has had a paid level.
 */
public class ShopInfo {

    private String shop_name;
    private String logo;
    /**
     * Passed on unchanged as authType.
     */
    private int is_auth;
    private int resource_uping_num;
    private int resource_all_num;
    private int can_up_resource;
    private int customer_num;
    /**
     * vip_history stays true after a paid level ends, so it can be true while the level has ended.
     */
    private boolean vip_history;
    private LevelInfo level_info;

    public String getShop_name() {
        return shop_name;
    }

    public String getLogo() {
        return logo;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public int getResource_uping_num() {
        return resource_uping_num;
    }

    public int getResource_all_num() {
        return resource_all_num;
    }

    public int getCan_up_resource() {
        return can_up_resource;
    }

    public int getCustomer_num() {
        return customer_num;
    }

    public boolean getVip_history() {
        return vip_history;
    }

    public LevelInfo getLevel_info() {
        return level_info;
    }

    /**
     * The shop's current VIP level: shopgoods is the level, good_id its id as a string, end_time
     * when it ends (null when it does not).
     */
    public static class LevelInfo {

        /**
         * good_id is a string and Vip.id is an int, so one has to be converted before they are
         * compared.
         */
        private String good_id;
        /**
         * Boxed so that a level with no end stays null. Unbox only after a null check.
         */
        private Integer end_time;
        private Vip shopgoods;

        public String getGood_id() {
            return good_id;
        }

        public Integer getEnd_time() {
            return end_time;
        }

        public Vip getShopgoods() {
            return shopgoods;
        }
    }
}
