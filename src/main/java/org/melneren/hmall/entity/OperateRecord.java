package org.melneren.hmall.entity;

/**
 * One action a staff member took in the shop console, as text with its time.
 */
public class OperateRecord {

    private String content;
    /**
     * A formatted string, shown as is.
     */
    private String create_time;

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
