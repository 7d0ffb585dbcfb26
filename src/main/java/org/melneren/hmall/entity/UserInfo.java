/*
 * Serializable holder of a user's account fields. Serializing it needs ShopInfo to be Serializable
 * whenever shop is non-null.
 */
package org.melneren.hmall.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String face;
    public String name;
    public String account;
    public String uid;
    public String sex;
    public String birthday;
    public String job;
    public int auth;
    public String email;
    public ShopInfo shop;
}
