/*
 * Five-star rating row built in code: the constructor adds one ImageView per star, each drawn from
 * a vector star shape in the on or off colour. setStar(float) repaints all five from a rating
 * clamped to 0..5, with a half-filled star for a fraction of 0.5 or more. A tap on star i shows
 * i+1 stars and reports that count to the listener, unless mClickable is false.
 */
package com.privavan.taokeba.myutil;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分：一排 5 颗星，点第 i 颗即评 i+1 星并回调 OnRatingChangeListener；
 * setmClickable(false)（或布局里 android:clickable="false"）后只显示不可点
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    /**
     * When false only taps are ignored; setStar still repaints.
     */
    private boolean mClickable;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Reads android:clickable from the layout XML, true when absent; attrs must be non-null
        // here.
        mClickable = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true);
        float density = getResources().getDisplayMetrics().density;
        // Each star is 18 dp plus 2 dp padding per side, so each child is 22 dp square: 66 px at
        // density 3.
        int size = (int) (18 * density);
        int padding = (int) (2 * density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured per star so the handler of child i rates i+1.
            final int count = i + 1;
            ImageView imageView = new ImageView(context);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mClickable) {
                        return;
                    }
                    setStar(count);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(count);
                    }
                }
            });
            addView(imageView, new LayoutParams(size + 2 * padding, size + 2 * padding));
        }
        // Starts with all stars off; the children must already exist because setStar casts each
        // getChildAt(i).
        setStar(0f);
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setStar(int count) {
        setStar((float) count);
    }

    /** 整数部分为实心星，小数部分 >= 0.5 时多半颗 */
    public void setStar(float rating) {
        // Out-of-range ratings are clamped: -1 shows none and 7 shows five.
        float star = Math.max(0, Math.min(STAR_COUNT, rating));
        int full = (int) star;
        // Example: 3.6 gives full = 3 and half = true, so stars 0 to 2 are on, star 3 is half and
        // star 4 is off; 3.4 gives no half star, and 5 never reaches the half branch.
        boolean half = star - full >= 0.5f;
        for (int i = 0; i < STAR_COUNT; i++) {
            Drawable drawable;
            if (i < full) {
                drawable = star(COLOR_ON);
            } else if (i == full && half) {
                ClipDrawable clip = new ClipDrawable(star(COLOR_ON), Gravity.START, ClipDrawable.HORIZONTAL);
                // Level 5000 of the 10000 maximum shows the left half of the on-star over a full
                // off-star.
                clip.setLevel(5000);
                drawable = new LayerDrawable(new Drawable[]{star(COLOR_OFF), clip});
            } else {
                drawable = star(COLOR_OFF);
            }
            ((ImageView) getChildAt(i)).setImageDrawable(drawable);
        }
    }

    /** 五角星图形 */
    private static Drawable star(int color) {
        // Builds a ten-point path alternating outer radius 50 and inner radius 20 around (50, 52)
        // in a 100x100 box; point 0 is at -90 degrees, the top tip, and each step turns 36
        // degrees.
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 50 : 20;
            double a = Math.PI / 5 * i - Math.PI / 2;
            float x = (float) (50 + r * Math.cos(a));
            // Centre y is 52, so the top tip sits at y = 2 and the lowest outer points near y =
            // 92.
            float y = (float) (52 + r * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        // PathShape scales the 100x100 path to the drawable bounds, and the ImageView scales the
        // 100-unit intrinsic size into its 18-dp content area.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(100);
        return drawable;
    }

    /**
     * Receives the tapped count, 1 to 5; setStar does not call it.
     */
    public interface OnRatingChangeListener {
        void onRatingChange(int ratingCount);
    }
}
