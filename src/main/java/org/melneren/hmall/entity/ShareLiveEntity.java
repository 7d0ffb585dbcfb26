package org.melneren.hmall.entity;

/**
 * What sharing a live room needs: title, description, link, the room's status and its shop.
 */
public class ShareLiveEntity {

    /**
     * title and desc are the share text, and url is the link it opens.
     */
    private String title;
    private String desc;
    private String url;
    private int status;
    private ShopBean shop;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public ShopBean getShop() {
        return shop;
    }

    /**
     * Only what the share card shows of the shop: name and logo.
     */
    public static class ShopBean {

        private String name;
        private String logo;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
