package org.melneren.hmall.entity;

/**
 * A resource shown in a live room's resource list.
 */
public class LiveResource {

    /**
     * rid is the only id this record carries.
     */
    private int rid;
    private String name;
    private String cover_url;
    /**
     * price is a string; parse it before doing arithmetic.
     */
    private String price;

    public int getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getPrice() {
        return price;
    }
}
