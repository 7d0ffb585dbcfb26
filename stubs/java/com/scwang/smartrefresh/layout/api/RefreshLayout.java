/*
 * Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.api.RefreshLayout (v1 is
 * not served by any registry): the layout as its listeners, header and footer receive it
 * (SmartRefreshLayout implements it). The project only passes it along and calls nothing on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
