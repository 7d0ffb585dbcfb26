/*
 * Stands in for XXPermissions' com.hjq.permissions.Permission (not served by any registry): the
 * names of the permissions that the app asks for.
 */
package com.hjq.permissions;

public final class Permission {

    private Permission() {
    }

    /** All-files access: a special permission (API 30+), granted on the system's settings screen. */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    public static final String CAMERA = "android.permission.CAMERA";
    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
}
