/*
 * Stands in for SmartRefreshLayout v1's
 * com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener (v1 is not served by any
 * registry): both listeners in one.
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
