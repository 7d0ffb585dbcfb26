package org.melneren.hmall.entity;

/**
 * Posted on the EventBus when a resource or scheme changes, so the management lists reload. type
 * says what happened and id which item; the publish form also fills in the new values.
 */
public class ResourceEvent {

    /**
     * No getters here. Only type and id are set by the constructor; the other fields stay null
     * until a setter fills them.
     */
    private int type;
    private int id;
    private String name;
    private String price;
    private String price_max;
    private String cover_url;
    private String categoryText;
    private String update_time;

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_max(String price_max) {
        this.price_max = price_max;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public ResourceEvent(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
