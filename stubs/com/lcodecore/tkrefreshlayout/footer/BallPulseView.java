/*
 * Stand-in for TwinklingRefreshLayout's BallPulseView (com.lcodecore.tkrefreshlayout.footer), which no registry
 * serves: the load-more indicator, three balls in the colours the app sets (no animation).
 */
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BallPulseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.GRAY;
    private int animatingColor = Color.GRAY;

    public BallPulseView(Context context) {
        this(context, null);
    }

    public BallPulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setAnimatingColor(int color) {
        animatingColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getHeight() / 4f, getWidth() / 12f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = -1; i <= 1; i++) {
            // 中间的球用加载中的颜色
            paint.setColor(i == 0 ? animatingColor : normalColor);
            canvas.drawCircle(cx + i * 3 * r, cy, r, paint);
        }
    }
}
