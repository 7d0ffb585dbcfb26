/*
 * Stand-in for SmartRefreshLayout v1's RefreshFooter (com.scwang.smartrefresh.layout.api), which no
 * registry serves: own code written from the app's calls. The part shown below the content while
 * loading more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Marks that all data is loaded (or no longer); returns whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);
}
