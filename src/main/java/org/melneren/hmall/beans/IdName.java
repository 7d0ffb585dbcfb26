package org.melneren.hmall.beans;

/**
 * A named choice: budgets read name, job lists read job; selected is 1 when the server marks
 * the user's own.
 */
public class IdName {

    /**
     * Public and read directly; only one of name and job is filled, depending on the list.
     */
    public String name;
    private String job;
    private int selected;

    public String getJob() {
        return job;
    }

    public int getSelected() {
        return selected;
    }
}
