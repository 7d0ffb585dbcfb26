package org.melneren.hmall.entity;

/**
 * The resource VIP offer: its price, the lines describing it, and when the user's VIP ends.
 */
public class ResourceVip {

    private int id;
    /**
     * A double, so amounts such as 0.1 are not exact; format before showing.
     */
    private double price;
    private String[] info;
    private String end_time;

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public String[] getInfo() {
        return info;
    }

    public String getEnd_time() {
        return end_time;
    }
}
