/*
 * Sends the framework's messages to Android's log at debug or error level, with or without a
 * throwable's stack trace.
 */
package priv.tb.magi.util;

import android.util.Log;

/**
 * 框架日志，统一使用"Magi"标签
 */
public class Logger {
    private static final String TAG = "Magi";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
