/*
 * RelativeLayout that places the next added child at a preset point: setChildPosition stores x and
 * y, and onViewAdded applies them once as left and top margins, then clears the flag so later
 * children keep their own layout.
 */
package com.privavan.taokeba.myutil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 成长树上放能量球（WaterView）的容器：setChildPosition(x, y) 指定下一个加入的球左上角的位置
 */
public class WaterContainer extends RelativeLayout {

    private int childX, childY;
    private boolean hasPosition;

    public WaterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildPosition(int x, int y) {
        childX = x;
        childY = y;
        hasPosition = true;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (hasPosition) {
            // Relies on the child already holding RelativeLayout.LayoutParams when onViewAdded
            // runs.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.leftMargin = childX;
            lp.topMargin = childY;
            child.setLayoutParams(lp);
            hasPosition = false;
        }
    }
}
