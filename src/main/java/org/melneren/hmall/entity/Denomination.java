package org.melneren.hmall.entity;

/**
 * A cat-coin top-up choice: pay price yuan to get cat_price coins.
 */
public class Denomination {

    private int id;
    /**
     * price is a yuan string and cat_price a whole coin count; nothing here ties the two.
     */
    private String price;
    private int cat_price;

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getCat_price() {
        return cat_price;
    }
}
