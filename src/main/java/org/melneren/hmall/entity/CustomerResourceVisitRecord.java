package org.melneren.hmall.entity;

/**
 * One visit (or call, collect, share) of a customer on one resource; create_time comes formatted.
 */
public class CustomerResourceVisitRecord {

    /**
     * Already a display string, unlike the seconds in CustomerVisitRecord, so show it as is.
     */
    private String create_time;

    public String getCreate_time() {
        return create_time;
    }
}
