package org.melneren.hmall.entity;

import java.util.List;

/**
 * A shop ("cat house") in a list: attention, discovery, search and recommendation rows. shop_id is
 * 0 when id itself is the shop id. Field names are the JSON keys.
 */
public class CatHouse {

    private int id;
    /**
     * The shop to open is shop_id when it is non-zero, else id.
     */
    private int shop_id;
    private String name;
    private String logo;
    private String tag;
    /**
     * "lable" is the JSON key as spelled, so renaming the field stops it from being filled.
     */
    private List<ShopLableBean> lable;
    /**
     * This is null when the row has no resources, so check it before listing covers.
     */
    private List<ResourceBean> resource;

    public int getId() {
        return id;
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

    public String getTag() {
        return tag;
    }

    public List<ShopLableBean> getLable() {
        return lable;
    }

    public List<ResourceBean> getResource() {
        return resource;
    }

    public static class ShopLableBean {

        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    public static class ResourceBean {

        private int id;
        private String name;
        private String cover_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
