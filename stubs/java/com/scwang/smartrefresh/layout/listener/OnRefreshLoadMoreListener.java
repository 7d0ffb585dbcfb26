/*
 * Stand-in for SmartRefreshLayout v1's OnRefreshLoadMoreListener
 * (com.scwang.smartrefresh.layout.listener), which no registry serves: own code written from the
 * app's calls. Both listeners in one.
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
