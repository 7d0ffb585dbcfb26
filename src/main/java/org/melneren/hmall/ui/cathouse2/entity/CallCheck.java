/*
 * Carries the result of a call check: a validity flag and two integer amounts, the user's balance
 * and the cost of dialing. It has no logic beyond getters and setters.
 */
package org.melneren.hmall.ui.cathouse2.entity;

public class CallCheck {
    //根据有效时长判断是否是真挂断
    private Boolean vaild_dial;
    private Integer user_money;//用户余额
    private Integer call_need_money;//拨打资源需要的金额

    public Boolean getVaild_dial() {
        return vaild_dial;
    }

    public void setVaild_dial(Boolean vaild_dial) {
        this.vaild_dial = vaild_dial;
    }

    public Integer getUser_money() {
        return user_money;
    }

    public void setUser_money(Integer user_money) {
        this.user_money = user_money;
    }

    public Integer getCall_need_money() {
        return call_need_money;
    }

    public void setCall_need_money(Integer call_need_money) {
        this.call_need_money = call_need_money;
    }
}
