/*
 * RecyclerView that measures to the full height of its content by replacing the height spec with a
 * very large AT_MOST bound.
 */
package com.privavan.taokeba.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌在列表行里的 RecyclerView：按全部行的高度测量，不自己滚动
 */
public class MyRecyclerView2 extends RecyclerView {

    public MyRecyclerView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 fits within MeasureSpec's 30 size bits, unlike Integer.MAX_VALUE,
        // which would spill into the mode bits, so the height is in effect unbounded.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
