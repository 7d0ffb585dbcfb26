/*
 * Holds a merchant's account balance as four double amounts: wallet, gifted, usable and frozen.
 * The class only stores them and computes no relation between them, such as usable plus frozen.
 */
package org.melneren.hmall.ui.cathouse2.entity;

public class MerchantsAccountBalanceEntity {
    /**
     * Primitive doubles default to 0.0, so an unset amount reads as zero rather than null, unlike
     * the boxed fields in the other entities here.
     */
    private double cash_balance;//钱包余额
    private double gift_amount;//赠送金额
    private double canusefull;//可用资金
    private double dongjie;//冻结资金

    public double getCash_balance() {
        return cash_balance;
    }

    public void setCash_balance(double cash_balance) {
        this.cash_balance = cash_balance;
    }

    public double getGift_amount() {
        return gift_amount;
    }

    public void setGift_amount(double gift_amount) {
        this.gift_amount = gift_amount;
    }

    public double getCanusefull() {
        return canusefull;
    }

    public void setCanusefull(double canusefull) {
        this.canusefull = canusefull;
    }

    public double getDongjie() {
        return dongjie;
    }

    public void setDongjie(double dongjie) {
        this.dongjie = dongjie;
    }
}
