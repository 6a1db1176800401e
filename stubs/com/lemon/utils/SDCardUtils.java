/*
 * Stand-in for the lemon utility library's SDCardUtils: the app's external files folder (external
 * storage when there is none).
 */
package com.lemon.utils;

import android.os.Environment;

import java.io.File;

public final class SDCardUtils {
    private SDCardUtils() {
    }

    public static String getExternalSdCardPath() {
        File dir = Utils.getContext().getExternalFilesDir(null);
        return (dir != null ? dir : Environment.getExternalStorageDirectory()).getPath();
    }
}
