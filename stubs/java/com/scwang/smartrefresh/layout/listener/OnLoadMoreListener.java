/*
 * Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
 * (v1 is not served by any registry).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
