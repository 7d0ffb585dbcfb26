package org.melneren.hmall.entity;

/**
 * A staff member of the shop: the user (name, job, account, face, uid) with the member id and the
 * role (auth: 1 owner, 2 admin, 3 staff). isSelected is the picker's check state.
 */
public class StaffInfo extends UserInfo {

    public int id;
    /**
     * Public and mutable so the picker can flip it in place on the listed item.
     */
    public boolean isSelected;

    public String getAccount() {
        return account;
    }

    public String getFace() {
        return face;
    }

    public int getAuth() {
        return auth;
    }

    /**
     * Changes only this object's role.
     */
    public void setAuth(int auth) {
        this.auth = auth;
    }
}
