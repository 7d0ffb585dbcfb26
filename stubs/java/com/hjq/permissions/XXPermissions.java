/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: own code written from
 * the app's calls. Asks Android for permissions and answers with what was granted and what denied.
 *
 * Permissions already granted are answered at once. The others are asked through the activity
 * (ActivityCompat.requestPermissions, by way of the activity's result registry), and the answer
 * comes when the user has chosen. MANAGE_EXTERNAL_STORAGE is asked on the system's all-files
 * access screen (API 30+); below API 30 it stands for the storage read and write permissions.
 * Without an activity nothing can be asked, and the answer is the current state.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger sRequestCount = new AtomicInteger();

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getActivity());
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) mPermissions.add(permission);
        }
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) return false;
        }
        return true;
    }

    private static boolean isSpecial(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** The runtime permissions that a permission stands for on this device. */
    private static List<String> runtimePermissions(String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            List<String> storage = new ArrayList<>();
            storage.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            storage.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return storage;
        }
        return Collections.singletonList(permission);
    }

    private static boolean isGranted(Context context, String permission) {
        if (isSpecial(permission)) return Environment.isExternalStorageManager();
        for (String runtime : runtimePermissions(permission)) {
            if (ContextCompat.checkSelfPermission(context, runtime) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void request(final OnPermissionCallback callback) {
        // There is no check here that the permissions are declared in the manifest, which
        // XXPermissions makes, throwing in debug mode when one is not.
        if (mContext == null || mPermissions.isEmpty()) return;
        List<String> runtime = new ArrayList<>();
        boolean special = false;
        for (String permission : mPermissions) {
            if (isGranted(mContext, permission)) continue;
            if (isSpecial(permission)) special = true;
            else runtime.addAll(runtimePermissions(permission));
        }
        ComponentActivity activity = findActivity(mContext);
        if ((runtime.isEmpty() && !special) || activity == null) {
            answer(callback, null);
            return;
        }
        final boolean askSpecial = special;
        askRuntime(activity, runtime, () -> {
            if (askSpecial) askAllFilesAccess(activity, () -> answer(callback, activity));
            else answer(callback, activity);
        });
    }

    private static void askRuntime(ComponentActivity activity, List<String> permissions, Runnable then) {
        if (permissions.isEmpty()) {
            then.run();
            return;
        }
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> ask = activity.getActivityResultRegistry().register(
                "XXPermissions#" + sRequestCount.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    then.run();
                });
        launcher[0] = ask;
        ask.launch(permissions.toArray(new String[0]));
    }

    private static void askAllFilesAccess(ComponentActivity activity, Runnable then) {
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> ask = activity.getActivityResultRegistry().register(
                "XXPermissions#" + sRequestCount.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    launcher[0].unregister();
                    then.run();
                });
        launcher[0] = ask;
        ask.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /** Tells the callback what is granted now; activity is the one that asked, if any. */
    private void answer(OnPermissionCallback callback, Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : mPermissions) {
            if (isGranted(mContext, permission)) {
                granted.add(permission);
                continue;
            }
            denied.add(permission);
            if (activity != null && !isSpecial(permission)) {
                for (String runtime : runtimePermissions(permission)) {
                    // asked and refused, and Android will not show the question again
                    if (ContextCompat.checkSelfPermission(activity, runtime) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, runtime)) {
                        never = true;
                    }
                }
            }
        }
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, never);
    }

    private static ComponentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) return (ComponentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
