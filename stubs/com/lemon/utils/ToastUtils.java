/*
 * Stand-in for the lemon utility library's ToastUtils: a short Toast on the application context.
 */
package com.lemon.utils;

import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
