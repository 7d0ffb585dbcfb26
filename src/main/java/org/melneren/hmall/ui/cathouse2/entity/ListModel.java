package org.melneren.hmall.ui.cathouse2.entity;

import java.util.List;

import org.melneren.hmall.entity.response.PageListResponse;

/**
 * One page of a list with the server's total in count; the same reply as PageListResponse, read
 * through getters.
 */
public class ListModel<T> extends PageListResponse<T> {

    /**
     * The server's total across all pages, not the size of list.
     */
    public int getCount() {
        return count;
    }

    /**
     * May be null, so callers check for null as well as for empty.
     */
    public List<T> getList() {
        return list;
    }
}
