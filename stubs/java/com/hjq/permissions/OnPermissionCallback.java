/*
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), which no registry serves:
 * own code written from the app's calls. The answer to XXPermissions.request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions that are granted; all is true when every one asked for is. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions that are denied; never is true when one was denied for good (do not ask again). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
