/*
 * A RecyclerView decoration that adds a fixed top gap, in pixels, above every item except the one
 * at adapter position 0.
 */
package com.privavan.taokeba.myutil;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间留出 space 像素的间隔（第一项上方不留）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap. NO_POSITION (-1), which is reported for a view being removed,
        // also fails this test.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
