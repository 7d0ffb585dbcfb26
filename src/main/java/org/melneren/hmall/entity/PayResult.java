package org.melneren.hmall.entity;

/**
 * The state of an order as polled after paying: status 1 unpaid, 2 paid.
 */
public class PayResult {

    /**
     * Only 2 means paid; polling continues while it is 1.
     */
    private int status;
    private String pay_price;

    public int getStatus() {
        return status;
    }

    public String getPay_price() {
        return pay_price;
    }
}
