/*
 * Reads device and package facts: converts dp to pixels by display density, reads this app's
 * version name and code from its own PackageInfo, and gets the full display size. Both version
 * getters share getPackageInfo and fall back to "" or 0 when it returns null.
 */
package com.privavan.taokeba.myutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;

public class DeviceUtils {

    public static float dpToPixel(Context context, int dp) {
        // The result is not rounded: 3 dp at density 2.75 gives 8.25.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** 版本名（versionName） */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 版本号（versionCode） */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // getLongVersionCode needs API 28 or higher; the int cast keeps only the low 32 bits,
        // dropping any major version part.
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    /** 屏幕真实尺寸 {宽, 高}（含状态栏、导航栏） */
    public static int[] getRealScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
