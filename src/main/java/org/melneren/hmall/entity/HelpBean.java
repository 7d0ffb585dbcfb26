package org.melneren.hmall.entity;

/**
 * One option of the help-request filter screen: its label, its id as sent to the server, and
 * whether it is checked.
 */
public class HelpBean {

    private String title;
    private boolean status;
    /**
     * Kept as a String and sent back unparsed.
     */
    private String id;

    public String getTitle() {
        return title;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    /**
     * Argument order is title, status, id.
     */
    public HelpBean(String title, boolean status, String id) {
        this.title = title;
        this.status = status;
        this.id = id;
    }
}
