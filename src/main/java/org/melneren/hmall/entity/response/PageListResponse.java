/*
 * Generic page of results: a count next to the item list, which has no initializer and stays null
 * when absent.
 */
package org.melneren.hmall.entity.response;

import java.util.ArrayList;

public class PageListResponse<T> {

    public int count;
    public ArrayList<T> list;
}
