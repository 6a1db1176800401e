/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry serves: a FrameLayout
 * around the list; pulling down at the top refreshes, pulling up at the bottom loads more.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    // 拖动超过这个距离（dp）松手才触发
    private static final int TRIGGER_DP = 60;

    private final int touchSlop;
    private final float trigger;
    private RefreshListenerAdapter listener;
    private View headerView;
    private View bottomView;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Any View is accepted here, where the library's setter takes an IHeaderView.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /**
     * The indicator is removed at once, while the library animates the header back out of sight.
     */
    public void finishRefreshing() {
        refreshing = false;
        removeIndicator(headerView);
    }

    public void finishLoadmore() {
        loadingMore = false;
        removeIndicator(bottomView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                return Math.abs(dy) > touchSlop && (canPullDown(dy) || canPullUp(dy));
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                // The header shows only after the finger is released past the trigger distance,
                // and nothing follows the finger while dragging, unlike the library, whose header
                // appears and stretches as the user pulls.
                if (dy > trigger && canPullDown(dy)) {
                    refreshing = true;
                    showIndicator(headerView, Gravity.TOP);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (-dy > trigger && canPullUp(dy)) {
                    loadingMore = true;
                    showIndicator(bottomView, Gravity.BOTTOM);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canPullDown(float dy) {
        return dy > 0 && enableRefresh && !refreshing && !loadingMore && !contentCanScroll(-1);
    }

    private boolean canPullUp(float dy) {
        return dy < 0 && enableLoadmore && !refreshing && !loadingMore && !contentCanScroll(1);
    }

    // 内容是布局里的第一个子 View（列表）
    private boolean contentCanScroll(int direction) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content != null && content != headerView && content != bottomView
                && content.canScrollVertically(direction);
    }

    private void showIndicator(View indicator, int gravity) {
        if (indicator != null && indicator.getParent() == null) {
            int height = (int) trigger;
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, height, gravity));
        }
    }

    private void removeIndicator(View indicator) {
        if (indicator != null && indicator.getParent() == this) {
            removeView(indicator);
        }
    }
}
