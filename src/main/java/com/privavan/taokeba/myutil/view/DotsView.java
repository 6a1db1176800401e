/*
 * Page indicator row: setDotRessource picks the two image resources, setNumberOfPage rebuilds one
 * dot per page showing the normal image, and selectDot swaps images so only the given index shows
 * the selected one. Resources must be set before setNumberOfPage, since new dots take normalRes at
 * creation.
 */
package com.privavan.taokeba.myutil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ViewPager 的圆点指示器：每页一个点，当前页用选中的图
 */
public class DotsView extends LinearLayout {

    private int selectedRes, normalRes;

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDotRessource(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
    }

    public void setNumberOfPage(int count) {
        removeAllViews();
        // 4 dp on each side, so neighbouring dots sit 8 dp apart.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(normalRes);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
    }

    public void selectDot(int index) {
        // An index outside 0..count-1 leaves every dot normal.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? selectedRes : normalRes);
        }
    }
}
