/*
 * Single-line search field: when unfocused and empty, onDraw shifts the canvas so the left icon
 * and hint appear centred; otherwise it draws normally. The constructor forces the search IME
 * action and adds a default search icon if none is set. The search action or Enter hides the
 * keyboard and calls the listener once per press.
 */
package com.privavan.taokeba.myutil.edittextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 搜索框：未获得焦点且为空时搜索图标和提示文字居中，获得焦点后靠左；
 * 按软键盘的搜索/回车键时收起键盘并回调 OnSearchClickListener
 */
public class IconCenterEditText extends AppCompatEditText {

    private OnSearchClickListener listener;

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Both the relative and absolute start slots are checked so an icon set either way in XML
        // is kept.
        if (getCompoundDrawablesRelative()[0] == null && getCompoundDrawables()[0] == null) {
            setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        }
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return onSearchAction(actionId, event);
            }
        });
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    private boolean onSearchAction(int actionId, KeyEvent event) {
        // Enter arrives with a KeyEvent and may carry another actionId, while IME_ACTION_SEARCH
        // may arrive with a null event.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
            return false;
        }
        // Enter yields a down and an up event; the up is consumed without acting, so one press
        // searches once.
        if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (listener != null) {
            listener.onSearchClick(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[0];
        if (icon != null && !isFocused() && TextUtils.isEmpty(getText())) {
            CharSequence hint = getHint();
            float textWidth = hint == null ? 0 : getPaint().measureText(hint.toString());
            // Example: a 48-px icon, 8-px padding and a 200-px hint in a 500-px view with 20-px
            // padding each side gives dx = (500 - 40 - 256) / 2 = 102.
            float bodyWidth = icon.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float dx = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
            // If the hint is wider than the space, dx is 0 or less and drawing stays unshifted.
            if (dx > 0) {
                canvas.translate(dx, 0);
            }
        }
        super.onDraw(canvas);
    }

    public interface OnSearchClickListener {
        void onSearchClick(View v);
    }
}
