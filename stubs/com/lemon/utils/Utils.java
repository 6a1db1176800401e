/*
 * Stand-in for the lemon utility library (com.lemon.utils), which no registry serves:
 * holds the application context that SPUtils and ToastUtils work with.
 */
package com.lemon.utils;

import android.content.Context;

public final class Utils {
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
