/*
 * Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.api.RefreshHeader (v1 is
 * not served by any registry): the part shown above the content while pulling down to refresh.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
