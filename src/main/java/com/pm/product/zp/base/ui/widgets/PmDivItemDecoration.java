/*
 * Spaces RecyclerView items vertically: each item is offset by space pixels at the bottom, and the
 * first adapter item is also offset at the top when includeFirst is set.
 */
package com.pm.product.zp.base.ui.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项间距：每项下方留出 space 像素；includeFirst 为 true 时第一项上方也留出
 */
public class PmDivItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean includeFirst;

    public PmDivItemDecoration(int space, boolean includeFirst) {
        this.space = space;
        this.includeFirst = includeFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // Only position 0 gets a top gap, so neighbouring items never get a doubled gap between
        // them.
        if (includeFirst && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
