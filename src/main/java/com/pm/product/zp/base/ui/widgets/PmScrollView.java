/*
 * A ScrollView that forwards every scroll-position change to one optional listener registered with
 * setScrollViewListener; the listener receives the view plus the new and previous x and y offsets
 * in pixels.
 */
package com.pm.product.zp.base.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView
 */
public class PmScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public PmScrollView(Context context) {
        super(context);
    }

    public PmScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PmScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The super call runs first so the view's own scroll handling completes before the
        // listener sees the new offsets; with no listener set nothing is forwarded.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(PmScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
