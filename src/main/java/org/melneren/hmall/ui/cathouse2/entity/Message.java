package org.melneren.hmall.ui.cathouse2.entity;

/**
 * A shop message. The same type also carries a channel's summary (title, update_time, count of
 * unread) and the unread totals (count, total).
 */
public class Message {

    private int id;
    private String title;
    private String content;
    private String create_time;
    private String update_time;
    /**
     * isread is the only field that can change after parsing, through setIsread.
     */
    private int isread;
    private int jump_type_id;
    private String jump_url;
    /**
     * count and total are filled only in the summary and unread-total replies. In a plain message
     * they stay 0.
     */
    private int count;
    private int total;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getJump_type_id() {
        return jump_type_id;
    }

    public String getJump_url() {
        return jump_url;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }
}
