/*
 * Stand-in for XXPermissions' Permission (com.hjq.permissions), which no registry serves: own code
 * written from the app's calls. The names of the permissions that the app asks for.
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
