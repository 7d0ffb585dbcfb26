package org.melneren.hmall.agent;

import org.melneren.hmall.entity.CompanyAuthInfo;
import org.melneren.hmall.entity.RealNameAuthInfo;
import org.melneren.hmall.entity.VipBean;

/**
 * The logged-in user as user/userinfo returns it; kept as JSON with the token between runs.
 * money is the cat-coin balance, which screens adjust locally after a paid call or a recharge.
 */
public class LoginUser {

    private String id;
    private String account;
    private String nickname;
    private String headimgurl;
    /**
     * Changed locally through setMoney, this only reaches the kept JSON when setLoginUser is
     * called again.
     */
    private int money;
    private String circleNickName;
    private VipBean vip;
    /**
     * Field names match the JSON keys, so renaming one stops it from being filled.
     */
    private RealNameAuthInfo auth_personal;
    private CompanyAuthInfo auth_company;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setCircleNickName(String circleNickName) {
        this.circleNickName = circleNickName;
    }

    public VipBean getVip() {
        return vip;
    }

    public RealNameAuthInfo getAuth_personal() {
        return auth_personal;
    }

    public CompanyAuthInfo getAuth_company() {
        return auth_company;
    }
}
