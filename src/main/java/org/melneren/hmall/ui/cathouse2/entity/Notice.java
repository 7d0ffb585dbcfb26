package org.melneren.hmall.ui.cathouse2.entity;

import org.melneren.hmall.agent.PersonInfo;

/**
 * The shop's notice with its last editor. userAuth is the viewer's role: 1 owner, 2 manager
 * (both may edit), others read only.
 */
public class Notice {

    private String content;
    private String update_time;
    private PersonInfo user;
    /**
     * Only 1 and 2 allow editing. Any other value, including 0 when the key is absent, means read
     * only.
     */
    private int userAuth;

    public String getContent() {
        return content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public PersonInfo getUser() {
        return user;
    }

    public int getUserAuth() {
        return userAuth;
    }
}
