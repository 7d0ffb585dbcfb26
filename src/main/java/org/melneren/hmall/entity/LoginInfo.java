package org.melneren.hmall.entity;

import org.melneren.hmall.agent.LoginUser;

/**
 * What a successful login returns: the access token and the user.
 */
public class LoginInfo {

    /**
     * token is the access token; userinfo is the logged-in LoginUser.
     */
    private String token;
    private LoginUser userinfo;

    public String getToken() {
        return token;
    }

    public LoginUser getUserinfo() {
        return userinfo;
    }
}
