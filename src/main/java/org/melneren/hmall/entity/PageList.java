/*
 * Generic wrapper for one page of items in list, which stays null until assigned.
 */
package org.melneren.hmall.entity;

import java.util.List;

public class PageList<T> {
    public List<T> list;
}
