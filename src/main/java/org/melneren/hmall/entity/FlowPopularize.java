package org.melneren.hmall.entity;

/**
 * A paid promotion slot (ad position, event or keyword) with its price per unit. selected is
 * the row's check state in the picker; num is how many units are bought.
 */
public class FlowPopularize {

    private int id;
    private String title;
    private String content;
    /**
     * A per-unit price string; the total is money times num, e.g. "50.00" with num 3 gives 150.00.
     */
    private String money;
    private String unit;
    /**
     * Changed by the picker through setSelected.
     */
    private boolean selected;
    /**
     * Public with no accessor; it is 0 until the picker sets it.
     */
    public int num;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
