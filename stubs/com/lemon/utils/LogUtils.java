/*
 * Stand-in for the lemon utility library's LogUtils: android.util.Log.
 */
package com.lemon.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
