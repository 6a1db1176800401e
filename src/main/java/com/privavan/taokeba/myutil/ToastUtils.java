/*
 * Static helpers that show a toast with the given text on the given context, with either a short
 * or a long duration.
 */
package com.privavan.taokeba.myutil;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
