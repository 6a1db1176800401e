/*
 * Stand-in for zxing-library's CaptureFragment (com.uuzuche.lib_zxing), which no registry serves. There is
 * no camera here: decodeFrame(Bitmap) stands for a camera frame arriving; it is decoded with zxing core
 * and handed to handleDecode, which reports to the AnalyzeCallback.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;
    // beep and vibration on a decode; CustomCaptureFragment switches them off by reflection.
    // There is no speaker or vibrator to drive here, so they are only kept.
    private boolean playBeep = true;
    private boolean vibrate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(CodeUtils.LAYOUT_ID)) {
            return inflater.inflate(bundle.getInt(CodeUtils.LAYOUT_ID), container, false);
        }
        return new FrameLayout(inflater.getContext());
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /** A camera frame arrives: look for a code in it. */
    public void decodeFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            result = null;
        }
        handleDecode(result, frame);
    }

    public void handleDecode(Result rawResult, Bitmap barcode) {
        if (analyzeCallback == null) {
            return;
        }
        if (rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, rawResult.getText());
        }
    }
}
