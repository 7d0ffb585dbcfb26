/*
 * Stand-in for SmartRefreshLayout v1's RefreshLayout (com.scwang.smartrefresh.layout.api), which no
 * registry serves: own code written from the app's calls. The layout as its listeners, header and
 * footer receive it (SmartRefreshLayout implements it). The project only passes it along and calls
 * nothing on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
