package org.melneren.hmall.entity;

/**
 * A system message, the same record as MessageList, read through getters. The system/message
 * call fills num with the count of unread messages.
 */
public class Message extends MessageList {

    /**
     * Filled only by the system/message call; other lists leave it at 0.
     */
    private int num;

    public int getNum() {
        return num;
    }

    /**
     * id is a long; do not narrow it to int.
     */
    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_read() {
        return is_read;
    }

    /**
     * Lets the list mark a message read locally without fetching it again.
     */
    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getJump_url() {
        return jump_url;
    }

    public int getJump_type_id() {
        return jump_type_id;
    }
}
