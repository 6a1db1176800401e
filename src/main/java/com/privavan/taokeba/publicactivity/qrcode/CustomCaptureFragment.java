/*
 * Extends the zxing capture fragment so that each decoded code is handed on to the library's
 * normal handling, after its private playBeep and vibrate flags are set to false through
 * reflection.
 */
package com.privavan.taokeba.publicactivity.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import java.lang.reflect.Field;

public class CustomCaptureFragment extends CaptureFragment {
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Switch off the library's beep and vibration before it handles the result
        try {
            Field playBeepField = CaptureFragment.class.getDeclaredField("playBeep");
            playBeepField.setAccessible(true);
            playBeepField.set(this, false);

            Field vibrateField = CaptureFragment.class.getDeclaredField("vibrate");
            vibrateField.setAccessible(true);
            vibrateField.set(this, false);
        } catch (Exception e) {
        }
        // Reached even when a field lookup or write fails, because the catch above ignores the
        // exception, so the scan result is still delivered.
        super.handleDecode(rawResult, barcode);
    }
}
