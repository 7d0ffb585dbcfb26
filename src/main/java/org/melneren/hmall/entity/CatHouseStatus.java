package org.melneren.hmall.entity;

/**
 * Where the user stands with their own shop (shop/shop/shopType). type 0 means no shop yet; the
 * other values are the stages of an application or an open shop. Field names are the JSON keys.
 */
public class CatHouseStatus {

    /**
     * An int, so a missing key also reads as 0, meaning no shop.
     */
    private int type;
    private int shop_id;
    private String name;
    private String logo;
    private ShopData shop_data;

    public int getType() {
        return type;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public ShopData getShop_data() {
        return shop_data;
    }

    public static class ShopData {

        private String name;
        /**
         * The block carries both name and shop_name; they are separate keys.
         */
        private String shop_name;
        private LevelInfo level_info;
        // same vip block as in CatHouseDetail
        private CatHouseDetail.Vip vip;

        public String getName() {
            return name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public LevelInfo getLevel_info() {
            return level_info;
        }

        /**
         * The due time is in seconds, as in CatHouseDetail.Vip.
         */
        public CatHouseDetail.Vip getVip() {
            return vip;
        }
    }

    public static class LevelInfo {

        // seconds; null when the shop has no paid level
        private Integer end_time;

        /**
         * Unboxing this into an int throws NullPointerException when the shop has no paid level,
         * so check for null first.
         */
        public Integer getEnd_time() {
            return end_time;
        }
    }
}
