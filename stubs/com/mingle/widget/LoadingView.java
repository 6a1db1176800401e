/*
 * Stand-in for the mingle LoadingView (com.mingle.widget, ShapeLoadingView), which no registry serves:
 * a centred loading text that the app shows and hides.
 */
package com.mingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LoadingView extends TextView {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (getText().length() == 0) {
            setText("加载中...");
        }
    }
}
