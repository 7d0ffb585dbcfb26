/*
 * Bean with getter/setter pairs describing one call attempt. It holds the numbers involved, a
 * binding id, and reminder, button and tip texts. It also holds the phone unlock state with its
 * price and the user's coupon count. Field names are snake_case and match their keys directly.
 */
package org.melneren.hmall.entity;

public class CallData2 {
    /**
     * x_number, caller_number and bind_id are only stored and returned here; this class does no
     * formatting or validation.
     */
    private String x_number;
    private String caller_number;
    private String bind_id;
    private String remind_str;
    private String button_str; //显示按钮文案
    /**
     * An int flag rather than a boolean, so callers decide what each value means.
     */
    private int is_unlock; //手机号是否解锁
    /**
     * The unlock price is a String, unlike coupon_num, so it must be parsed before any arithmetic.
     */
    private String unlock_price;// 解锁手机号单价
    private int coupon_num;// 用户拥有解锁券的数量
    private String phone;//    手机号码
    private String tips_str;//不可以拨打时的提示

    public String getX_number() {
        return x_number;
    }

    public void setX_number(String x_number) {
        this.x_number = x_number;
    }

    public String getCaller_number() {
        return caller_number;
    }

    public void setCaller_number(String caller_number) {
        this.caller_number = caller_number;
    }

    public String getBind_id() {
        return bind_id;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    public String getRemind_str() {
        return remind_str;
    }

    public void setRemind_str(String remind_str) {
        this.remind_str = remind_str;
    }

    public String getButton_str() {
        return button_str;
    }

    public void setButton_str(String button_str) {
        this.button_str = button_str;
    }

    public int getIs_unlock() {
        return is_unlock;
    }

    public void setIs_unlock(int is_unlock) {
        this.is_unlock = is_unlock;
    }

    public String getUnlock_price() {
        return unlock_price;
    }

    public void setUnlock_price(String unlock_price) {
        this.unlock_price = unlock_price;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(int coupon_num) {
        this.coupon_num = coupon_num;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTips_str() {
        return tips_str;
    }

    public void setTips_str(String tips_str) {
        this.tips_str = tips_str;
    }
}
