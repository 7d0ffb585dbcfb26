package org.melneren.hmall.ui.cathouse2.entity;

/**
 * One entry of a lead's log: who read it, when (update_time, a time stamp), and whether they called
 * (is_call 1).
 */
public class Operate {

    private String headimgurl;
    private String nickname;
    /**
     * Both are boxed, so a missing value stays null. Unboxing without a check throws
     * NullPointerException.
     */
    private Integer update_time;
    private Integer is_call;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getUpdate_time() {
        return update_time;
    }

    public Integer getIs_call() {
        return is_call;
    }
}
