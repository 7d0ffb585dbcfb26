package org.melneren.hmall.agent;

import java.io.Serializable;

/**
 * A user's summary as the server nests it. id arrives as a number and is kept as a string.
 */
public class PersonInfo implements Serializable {

    /**
     * A numeric id in the JSON is read in as its digits, e.g. 12 becomes "12".
     */
    private String id;
    private String nickname;
    private String headimgurl;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
