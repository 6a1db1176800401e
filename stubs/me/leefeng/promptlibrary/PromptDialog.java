/*
 * Stand-in for PromptDialog (me.leefeng.promptlibrary), which no registry serves: an android.app.Dialog
 * on the Activity showing the message in a TextView; success, error and warn close by themselves,
 * loading stays until dismiss(), alerts close after a button's listener has run.
 */
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog {
    private static final long AUTO_CLOSE_MS = 1500;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String text) {
        show(text, LinearLayout.VERTICAL, true);
    }

    public void showSuccess(String text) {
        showAutoClose(text);
    }

    public void showError(String text) {
        showAutoClose(text);
    }

    public void showWarn(String text) {
        showAutoClose(text);
    }

    public void showWarnAlert(String text, PromptButton button1, PromptButton button2) {
        show(text, LinearLayout.HORIZONTAL, true, button1, button2);
    }

    /** 按钮自上而下排列 */
    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        show(title, LinearLayout.VERTICAL, cancelable, buttons);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Success, error and warn look the same here, a plain centred text with no icon, unlike the
     * promptlibrary PromptDialog, which draws a different icon for each kind of message.
     */
    private void showAutoClose(String text) {
        final Dialog shown = show(text, LinearLayout.VERTICAL, true);
        handler.postDelayed(() -> {
            if (shown.isShowing()) {
                shown.dismiss();
            }
        }, AUTO_CLOSE_MS);
    }

    private Dialog show(String text, int buttonOrientation, boolean cancelable, PromptButton... buttons) {
        dismiss();
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(cancelable);

        int pad = dp(16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(activity);
        message.setText(text);
        message.setGravity(Gravity.CENTER);
        content.addView(message);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(buttonOrientation);
        for (final PromptButton button : buttons) {
            TextView view = new TextView(activity);
            view.setText(button.text);
            view.setTextColor(button.textColor);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            if (button.focusBacColor != 0) {
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(button.focusBacColor));
                view.setBackground(background);
            }
            view.setOnClickListener(v -> {
                if (button.listener != null) {
                    button.listener.onClick(button);
                }
                d.dismiss();
            });
            row.addView(view, new LinearLayout.LayoutParams(
                    buttonOrientation == LinearLayout.HORIZONTAL ? 0 : LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(row);

        d.setContentView(content);
        d.show();
        dialog = d;
        return d;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
