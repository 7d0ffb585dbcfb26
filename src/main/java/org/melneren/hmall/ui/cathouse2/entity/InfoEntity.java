/*
 * Pairs an integer type code with a nested DataBean that holds a gift amount, an entry value and a
 * VIP-payment flag. The nested object is stored in the field info but exposed through getDataBean
 * and setDataBean.
 */
package org.melneren.hmall.ui.cathouse2.entity;

public class InfoEntity {
    private int type;
    private DataBean info;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public InfoEntity.DataBean getDataBean() {
        return info;
    }

    public void setDataBean(InfoEntity.DataBean info) {
        this.info = info;
    }

    /**
     * DataBean is a non-static inner class, so building one in code needs an enclosing InfoEntity
     * instance, written as outer.new DataBean().
     */
    public class DataBean {
        private Boolean isVipPay;// 是否是vip支付
        private String gift_amount;
        private String entry;//打赏金额 or 骗子圈次数

        public String getGift_amount() {
            return gift_amount;
        }

        public void setGift_amount(String gift_amount) {
            this.gift_amount = gift_amount;
        }

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }

        /**
         * The accessors drop the "is" prefix: the field isVipPay is exposed as VipPay, and its
         * boxed Boolean value may be null.
         */
        public Boolean getVipPay() {
            return isVipPay;
        }

        public void setVipPay(Boolean vipPay) {
            isVipPay = vipPay;
        }
    }
}
