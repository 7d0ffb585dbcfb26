/*
 * Bean with getter/setter pairs for a help-call prompt. It holds button and frame texts, a contact
 * mobile, VIP and call flags, a call cost, a mobile and a state code. Field names match snake_case
 * keys directly, and each getter and setter touches only its own field.
 */
package org.melneren.hmall.entity;

public class HelpCall {
    private String button_str;
    /**
     * frame_str and button_str are plain texts that this class only stores and returns.
     */
    private String frame_str;
    private String contact_mobile;
    /**
     * is_vip and is_call are int flags and state is an int code; interpreting their values is left
     * to callers.
     */
    private int is_vip;
    /**
     * call_money is an int, so fractional costs cannot be held.
     */
    private int call_money;
    private int is_call;
    private String mobile;
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFrame_str() {
        return frame_str;
    }

    public void setFrame_str(String frame_str) {
        this.frame_str = frame_str;
    }

    public String getButton_str() {
        return button_str;
    }

    public void setButton_str(String button_str) {
        this.button_str = button_str;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getCall_money() {
        return call_money;
    }

    public void setCall_money(int call_money) {
        this.call_money = call_money;
    }

    public int getIs_call() {
        return is_call;
    }

    public void setIs_call(int is_call) {
        this.is_call = is_call;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
