package org.melneren.hmall.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks for an app that can open a downloaded document before the viewing intent is started.
 */
public class OpenWord {

    /**
     * True when some activity accepts the intent with CATEGORY_DEFAULT, the only kind
     * startActivity can reach.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }
}
