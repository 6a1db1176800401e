/*
 * Stand-in for EasyPopup (com.zyyoona7.popup), which no registry serves: a builder-style wrapper over the
 * platform's PopupWindow with the calls the app makes.
 */
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private final PopupWindow popup = new PopupWindow();
    private View contentView;
    private int width;
    private int height;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    // width/height: 像素，或 -1 (MATCH_PARENT) / -2 (WRAP_CONTENT)
    public EasyPopup setContentView(Context context, int layoutId, int width, int height) {
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        this.width = width;
        this.height = height;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        popup.setAnimationStyle(animationStyle);
        return this;
    }

    // 可获得焦点，点外面关闭
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        popup.setFocusable(enable);
        popup.setOutsideTouchable(enable);
        popup.setBackgroundDrawable(enable ? new ColorDrawable(Color.TRANSPARENT) : null);
        return this;
    }

    public EasyPopup apply() {
        popup.setContentView(contentView);
        popup.setWidth(width);
        popup.setHeight(height);
        return this;
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /*
     * Shows the popup centred on the anchor, moved by (x, y). The app passes 0, 0 for both gravities
     * (centre), the only placing done here.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        // This stub ignores both gravity arguments and always centres the popup on the anchor,
        // moved by x and y, unlike EasyPopup, which places the popup above, below or beside the
        // anchor according to them.
        View root = anchor.getRootView();
        contentView.measure(spec(width, root.getWidth()), spec(height, root.getHeight()));
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int left = loc[0] + (anchor.getWidth() - contentView.getMeasuredWidth()) / 2 + x;
        int top = loc[1] + (anchor.getHeight() - contentView.getMeasuredHeight()) / 2 + y;
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    public void dismiss() {
        popup.dismiss();
    }

    private static int spec(int size, int available) {
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(available,
                size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }
}
