package org.melneren.hmall.entity;

/**
 * The same seek/Seeknew/checkMobile answer as CheckMobileEntity, read through getters.
 */
public class HelpCallCheck extends CheckMobileEntity {

    /**
     * state and shop_state are Integer and can be null, so unboxing them throws.
     */
    public Integer getState() {
        return state;
    }

    public Integer getShop_state() {
        return shop_state;
    }

    public String getMobile() {
        return mobile;
    }

    public float getMoney() {
        return money;
    }
}
