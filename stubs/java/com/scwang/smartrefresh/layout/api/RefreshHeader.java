/*
 * Stand-in for SmartRefreshLayout v1's RefreshHeader (com.scwang.smartrefresh.layout.api), which no
 * registry serves: own code written from the app's calls. The part shown above the content while
 * pulling down to refresh.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
