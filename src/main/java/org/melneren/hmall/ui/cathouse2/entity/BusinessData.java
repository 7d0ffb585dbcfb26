package org.melneren.hmall.ui.cathouse2.entity;

/**
 * One page of business leads with the count of unread ones.
 */
public class BusinessData {

    private int read_count;
    /**
     * Left null unless the reply fills it, so check it before reading the page.
     */
    private ListModel<Business> data;

    public int getRead_count() {
        return read_count;
    }

    public ListModel<Business> getData() {
        return data;
    }
}
