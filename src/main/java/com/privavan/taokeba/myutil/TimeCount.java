/*
 * Countdown for a verification-code button: the constructor snapshots the TextView's text, colours
 * and background; each tick disables the view and shows the remaining seconds, and onFinish
 * restores the snapshot and re-enables it. Once the Activity is finishing, the timer cancels on
 * its next tick without running onFinish.
 */
package com.privavan.taokeba.myutil;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数且不可点击，结束后恢复原文字、颜色、背景并可再次点击
 */
public class TimeCount extends CountDownTimer {

    private final Activity activity;
    private final TextView textView;
    private final CharSequence text;
    private final ColorStateList textColor;
    private final Drawable background;

    public TimeCount(long millisInFuture, long countDownInterval, Activity activity, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
        // 调用方会在 start() 后改按钮颜色，这里先记下原样
        this.text = textView.getText();
        this.textColor = textView.getTextColors();
        this.background = textView.getBackground();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        textView.setClickable(false);
        // Rounds up: 59001 ms shows 60 and 1 ms shows 1, so the label never reads 0 while running.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setBackground(background);
        textView.setClickable(true);
    }
}
