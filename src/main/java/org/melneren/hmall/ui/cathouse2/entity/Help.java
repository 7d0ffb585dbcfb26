package org.melneren.hmall.ui.cathouse2.entity;

import java.util.List;

import org.melneren.hmall.beans.HelpInfo;

/**
 * A help request as seek/seek/detail returns it: the same reply as HelpInfo, read through the
 * JSON key names.
 */
public class Help extends HelpInfo {

    public String getAct_city() {
        return getCity();
    }

    public String getAct_yusuan() {
        return getBudget();
    }

    public String getType_name() {
        return getTypeName();
    }

    /**
     * Seconds, as the business detail screen formats it; 0 when the reply has none.
     */
    public long getApply_time() {
        // The time arrives as a string. A value that is not a number throws NumberFormatException
        // and does not fall back to 0.
        return getApplyTime() == null ? 0 : Long.parseLong(getApplyTime());
    }

    public List<String> getPic_url() {
        return getPicList();
    }

    /**
     * Null when the reply has no user.
     */
    public User getUser() {
        // Each call builds a new wrapper over the same UserDTO, and the wrapper exposes only the
        // head image and the nickname.
        return user == null ? null : new User(user);
    }

    /**
     * The poster of the request.
     */
    public static class User {

        private final UserDTO user;

        User(UserDTO user) {
            this.user = user;
        }

        public String getHeadimgurl() {
            return user.headimgurl;
        }

        public String getNickname() {
            return user.nickname;
        }
    }
}
