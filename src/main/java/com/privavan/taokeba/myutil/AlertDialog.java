/*
 * Builds in code a rounded white dialog with a title, a message and up to two side-by-side
 * buttons. builder() must run first, because it creates the views and the Dialog that the setters
 * and show() use; calling them earlier throws a NullPointerException. Title and message appear
 * only when given non-empty text, a button appears as soon as it is set, and show() adds the
 * divider between buttons only when both are visible. Clicking a button runs its listener, if any,
 * and then dismisses the dialog.
 */
package com.privavan.taokeba.myutil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 仿 iOS 的提示框：标题、内容、左右两个按钮，点按钮后先回调再关闭
 */
public class AlertDialog {

    private final Context context;
    /**
     * Screen density read once at construction. dp() multiplies by it and truncates, so 10 dp at
     * density 3.0 gives 30 pixels, and 15 dp at density 1.5 gives 22.
     */
    private final float density;
    private Dialog dialog;
    private TextView txt_title, txt_msg, btn_neg, btn_pos;
    private View line_btn;

    public AlertDialog(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public AlertDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        txt_title = text(17, Color.BLACK);
        txt_title.setTypeface(Typeface.DEFAULT_BOLD);
        txt_title.setPadding(dp(15), dp(20), dp(15), dp(5));
        txt_msg = text(15, 0xFF555555);
        txt_msg.setPadding(dp(15), dp(5), dp(15), dp(15));
        root.addView(txt_title, matchWrap());
        root.addView(txt_msg, matchWrap());

        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        // Height of exactly 1 pixel rather than 1 dp, so the divider stays a hairline at every
        // density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        btn_neg = text(16, 0xFF1DB36B);
        btn_pos = text(16, 0xFF1DB36B);
        line_btn = new View(context);
        line_btn.setBackgroundColor(0xFFDDDDDD);
        // Width 0 with weight 1 on both buttons splits the row evenly; when one button is GONE,
        // the other takes the full width.
        buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, dp(45), 1));
        buttons.addView(line_btn, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, dp(45), 1));
        root.addView(buttons, matchWrap());

        // Everything starts hidden, and a part appears only when its setter gives it content, so
        // an unused title or button leaves no empty gap.
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        line_btn.setVisibility(View.GONE);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the rounded GradientDrawable corners show
            // through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 80% of the screen, for example 864 pixels on a display 1080 pixels wide;
            // height wraps the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public void show() {
        // The divider is decided here rather than in the setters, so it reflects whichever buttons
        // have been set by the time the dialog appears.
        boolean both = btn_neg.getVisibility() == View.VISIBLE && btn_pos.getVisibility() == View.VISIBLE;
        line_btn.setVisibility(both ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Each call replaces the button's click listener, so setting the same button twice keeps
        // only the last listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissing after the listener means the listener runs while the dialog is still
                // open, and a null listener just closes it.
                dialog.dismiss();
            }
        });
    }

    private TextView text(int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int dp) {
        return (int) (dp * density);
    }
}
