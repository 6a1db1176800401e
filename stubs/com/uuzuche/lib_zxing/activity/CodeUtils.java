/*
 * Stand-in for zxing-library's CodeUtils (com.uuzuche.lib_zxing), which no registry serves: the result
 * keys, the scan callback, the custom layout of the scanner and the torch switch. There is no camera
 * here, so the torch switch is only kept.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

public class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    static final String LAYOUT_ID = "layout_id";

    static boolean lightOn;

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** The layout the scanner fragment shows instead of its own. */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /** 闪光灯开关 */
    public static void isLightEnable(boolean isEnable) {
        lightOn = isEnable;
    }
}
