package org.melneren.hmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's shop as part of UserInfo: name, logo, balance, VIP state and labels. Serializable
 * because it travels inside UserInfo and on its own to the VIP screen.
 */
public class ShopInfo implements Serializable {

    private String name;
    private String logo;
    private String available_balance;
    private int is_vip;
    private String vip_end_time;
    private List<LableBean> lable;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAvailable_balance() {
        return available_balance;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public List<LableBean> getLable() {
        return lable;
    }

    /**
     * Must stay Serializable as well, or serializing a ShopInfo that has labels fails.
     */
    public static class LableBean implements Serializable {

        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
