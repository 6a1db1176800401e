/*
 * Vertical linear layout manager that never scrolls by itself, leaving vertical scrolling to an
 * enclosing container.
 */
package com.privavan.taokeba.myutil;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 嵌在 ScrollView 里的纵向列表：自身不滚动，由外层滚动；
 * 高度不受限时 RecyclerView 的 autoMeasure 会把所有行都布局出来
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false also stops RecyclerView from handling vertical drags.
        return false;
    }
}
