/*
 * Drives the app end to end and prints what it shows, asserting nothing. It starts the backend,
 * points AppUtil's base URLs at its port before any activity is built, and launches IndexActivity
 * with a launcher intent. If the consent dialog is showing, it prints the dialog and taps OK. It
 * then builds the activity that IndexActivity started, lets queued answers arrive, prints that
 * screen's texts and stops the backend.
 */
package com.privavan.taokeba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.student.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * Starts the app in its host, as the launcher would: the backend stand-in on its port
 * (-Dbackend.port, default 8080), then IndexActivity; prints each screen it reaches.
 * Run: see README.md (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Backend backend = new Backend();
        // Integer.getInteger reads the backend.port system property and falls back to 8080 when it
        // is unset or not a number; start returns the port that was bound.
        int port = backend.start(Integer.getInteger("backend.port", 8080));
        AppUtil.URL = "http://127.0.0.1:" + port + "/";
        AppUtil.MyURL = AppUtil.URL + "app/";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity index = Robolectric.buildActivity(IndexActivity.class, launcher).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On a first run IndexActivity waits on this dialog, so without the OK tap
        // getNextStartedActivity could return null.
        if (dialog != null && dialog.isShowing()) {
            print("IndexActivity, dialog", dialog.getWindow().getDecorView());
            dialog.findViewById(R.id.tv_ok).performClick();
        }
        Intent next = shadowOf(index).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // One hundred idle passes with 20 ms sleeps give about two seconds for background answers
        // to be posted and handled on the main looper before printing.
        for (int i = 0; i < 100; i++) { // let the first answers (the news list) arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(main.getClass().getSimpleName(), main.getWindow().getDecorView());
        backend.stop();
    }

    private static void print(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + screen + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all of its children, so texts inside
        // hidden containers are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are dropped, and each other text is appended as " [text]" in depth-first
        // tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
