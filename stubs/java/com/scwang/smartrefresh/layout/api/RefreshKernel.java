/*
 * Stand-in for SmartRefreshLayout v1's RefreshKernel (com.scwang.smartrefresh.layout.api), which no
 * registry serves: own code written from the app's calls. The handle that SmartRefreshLayout gives
 * its header and footer in onInitialized. The project's headers call nothing on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
