/*
 * Stand-in for TwinklingRefreshLayout's GoogleDotView (com.lcodecore.tkrefreshlayout.header), which no registry
 * serves: the refresh indicator, a row of coloured dots (no animation).
 */
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GoogleDotView extends View {
    private static final int[] COLORS = {0xFF4285F4, 0xFFEA4335, 0xFFFBBC05, 0xFF34A853};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GoogleDotView(Context context) {
        this(context, null);
    }

    public GoogleDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getHeight() / 6f, getWidth() / 16f);
        float start = getWidth() / 2f - 4.5f * r;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawCircle(start + i * 3 * r, getHeight() / 2f, r, paint);
        }
    }
}
