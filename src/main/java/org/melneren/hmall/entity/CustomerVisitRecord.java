package org.melneren.hmall.entity;

/**
 * One resource a customer viewed (name) and when (create_time, seconds).
 */
public class CustomerVisitRecord {

    private String name;
    /**
     * Seconds; use 1000L when converting to milliseconds.
     */
    private int create_time;

    public String getName() {
        return name;
    }

    public int getCreate_time() {
        return create_time;
    }
}
