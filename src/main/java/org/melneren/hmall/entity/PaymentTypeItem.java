/*
 * Describes a payment choice as a type id, a label and a drawable resource id, with factories for
 * WeChat Pay (type 1) and Alipay (type 2). Each factory call builds new item objects and each list
 * method returns a new ArrayList, so one caller can edit its list without touching another's.
 */
package org.melneren.hmall.entity;

import java.util.ArrayList;

import org.melneren.hmall.R;

public class PaymentTypeItem {

    public static final int PAYMENT_WECHAT = 1;
    public static final int PAYMENT_ALI = 2;

    // type=1 微信支付 type=2 支付宝支付
    public int typeId;
    public String name;
    public int ic;

    public PaymentTypeItem(int typeId, String name, int ic) {
        this.typeId = typeId;
        this.name = name;
        this.ic = ic;
    }

    public static PaymentTypeItem createAlipay() {
        return new PaymentTypeItem(PAYMENT_ALI, "支付宝支付", R.drawable.ic_payment_ali);
    }

    public static PaymentTypeItem createWechat() {
        return new PaymentTypeItem(PAYMENT_WECHAT, "微信支付", R.drawable.ic_payment_wechat);
    }

    /**
     * Adds WeChat first and Alipay second, so code that picks by position 0 or 1 depends on this
     * order.
     */
    public static ArrayList<PaymentTypeItem> createAllPaymentType() {
        ArrayList<PaymentTypeItem> paymentTypeItems = new ArrayList<>();
        paymentTypeItems.add(createWechat());
        paymentTypeItems.add(createAlipay());
        return paymentTypeItems;
    }

    /**
     * Builds a one-element list that holds only the Alipay item.
     */
    public static ArrayList<PaymentTypeItem> createAliList(){
        ArrayList<PaymentTypeItem> paymentTypeItems = new ArrayList<>();
        paymentTypeItems.add(createAlipay());
        return paymentTypeItems;
    }
}
