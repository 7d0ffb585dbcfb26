/*
 * Logging helper in which d and dJson discard their messages. Only network writes to logcat, under
 * NetworkTag, and it logs a fixed placeholder when msg is null.
 */
package org.melneren.hmall.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "LogTag";
    private static final String NETWORK_TAG = "NetworkTag";

    // 不输出日志
    public static void d(String msg) {
    }

    // 不输出日志
    public static void dJson(Object msg) {
    }

    public static void network(String msg) {
        Log.d(NETWORK_TAG, msg == null ? "未知msg" : msg);
    }
}
