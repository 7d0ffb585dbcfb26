/*
 * Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.api.RefreshKernel (v1 is
 * not served by any registry): the handle that SmartRefreshLayout gives its header and footer in
 * onInitialized. The project's headers call nothing on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
