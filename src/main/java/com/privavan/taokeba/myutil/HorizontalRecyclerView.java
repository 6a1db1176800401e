/*
 * Horizontal list inside a vertical list: on touch down it asks its parent chain not to intercept,
 * and on a move whose vertical travel exceeds its horizontal travel it releases that request so
 * the outer list can take the gesture.
 */
package com.privavan.taokeba.myutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 纵向列表行里的横向列表：横向滑动时不让外层列表拦截触摸事件
 */
public class HorizontalRecyclerView extends SwipeMenuRecyclerView {

    private float downX, downY;

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The start point is recorded here; every later MOVE is measured against it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 纵向为主的滑动交还给外层列表
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
