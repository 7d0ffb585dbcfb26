/*
 * Holds one decoded live-room message. A single flat type covers every kind of message, so only
 * the fields that belong to its type carry values and the rest keep their defaults, 0 or null.
 * Read type first, then only the fields that match it.
 */
package org.melneren.hmall.entity;

/**
 * A live room WebSocket message. type says which: 7 a mute change, 10 a gift, others chat lines,
 * the shown resource or the room's counters.
 */
public class WSEntity {

    private int type;
    private String msg;
    /**
     * A nickname can come here or inside user, so check which one the message type fills.
     */
    private String nickname;
    private int is_all;
    private int is_mute;
    private UserBean user;
    private String name;
    private int rid;
    private String cover_url;
    private String price;
    /**
     * These int counters stay 0 in messages of other types, so a 0 there does not mean the room's
     * count is zero.
     */
    private int all_res;
    private int view_num;
    private int zan_num;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIs_all() {
        return is_all;
    }

    public int getIs_mute() {
        return is_mute;
    }

    public UserBean getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public int getRid() {
        return rid;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getPrice() {
        return price;
    }

    public int getAll_res() {
        return all_res;
    }

    public int getView_num() {
        return view_num;
    }

    public int getZan_num() {
        return zan_num;
    }

    public static class UserBean {

        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
