/*
 * Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.api.RefreshFooter (v1 is
 * not served by any registry): the part shown below the content while loading more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Marks that all data is loaded (or no longer); returns whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);
}
