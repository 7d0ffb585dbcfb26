/*
 * Stands in for XXPermissions' com.hjq.permissions.OnPermissionCallback (not served by any
 * registry): the answer to XXPermissions.request.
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
