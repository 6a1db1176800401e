/*
 * Opens and closes a LinearLayout by driving its layout height with a ValueAnimator, and builds a
 * slide-up TranslateAnimation. A WeakHashMap tracks the animator running on each view. Each new
 * expand or collapse first ends the previous animator, so its end listener restores height and
 * visibility before the next run. When the view cannot animate, the end state is applied at once.
 */
package com.privavan.taokeba.myutil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 展开/收起（高度渐变，结束时为 VISIBLE/GONE）和滑出动画
 */
public class AnimationUtil {

    private static final long DURATION = 250;
    private static final Map<View, Animator> running = new WeakHashMap<>();

    /** 展开：立即可见，高度从 0 渐变到内容高度 */
    public static void expand(final LinearLayout v) {
        // Ending the old animator fires its end listener synchronously, so the lp.height read next
        // is the restored setting, not a mid-animation pixel value.
        cancel(v);
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        final int originalHeight = lp.height;
        View parent = (View) v.getParent();
        int parentWidth = parent == null ? 0 : parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Measures with the parent's inner width as an exact bound, or unbounded if that width is
        // unknown, and unbounded height, to get the natural content height. For example, a parent
        // 1080 wide with 20 padding on each side gives an exact width of 1040.
        v.measure(parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = v.getMeasuredHeight();
        v.setVisibility(View.VISIBLE);
        // With no window, no layout pass yet, animators disabled, or nothing to show, the view
        // simply becomes visible at its own height.
        if (!canAnimate(v) || targetHeight == 0) {
            return;
        }
        lp.height = 0;
        v.requestLayout();
        animate(v, 0, targetHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(v);
                // Restores the original height setting rather than keeping the last pixel value,
                // so a WRAP_CONTENT or MATCH_PARENT layout keeps adapting afterward.
                lp.height = originalHeight;
                v.requestLayout();
            }
        });
    }

    /** 收起：高度渐变到 0，结束时 GONE */
    public static void collapse(final LinearLayout v) {
        cancel(v);
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        final int originalHeight = lp.height;
        if (!canAnimate(v) || v.getHeight() == 0) {
            v.setVisibility(View.GONE);
            return;
        }
        animate(v, v.getHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(v);
                // GONE is set before the height is restored, so the view does not reappear at full
                // size for a frame.
                v.setVisibility(View.GONE);
                lp.height = originalHeight;
                v.requestLayout();
            }
        });
    }

    /** 向上滑出 height 像素 */
    public static Animation createOutAnimation(Context context, int height) {
        Animation animation = new TranslateAnimation(0, 0, 0, -height);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animation.setFillAfter(true);
        return animation;
    }

    private static boolean canAnimate(View v) {
        // All three conditions must hold for a height animation to be seen; areAnimatorsEnabled is
        // false when the system animator duration scale is off.
        return v.isAttachedToWindow() && v.isLaidOut() && ValueAnimator.areAnimatorsEnabled();
    }

    private static void animate(final View v, int from, int to, AnimatorListenerAdapter end) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.addListener(end);
        running.put(v, animator);
        animator.start();
    }

    private static void cancel(View v) {
        Animator animator = running.remove(v);
        if (animator != null) {
            animator.end();
        }
    }
}
