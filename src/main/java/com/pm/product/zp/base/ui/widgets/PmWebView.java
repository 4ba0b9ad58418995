/*
 * A WebView that reports each scroll-offset change to one optional listener set through
 * setScrollViewListener, passing the view with its new and previous x and y offsets.
 */
package com.pm.product.zp.base.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的 WebView
 */
public class PmWebView extends WebView {

    private ScrollViewListener scrollViewListener;

    public PmWebView(Context context) {
        super(context);
    }

    public PmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PmWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Forwarding happens after the super call, and nothing is sent while no listener is set.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(WebView webView, int x, int y, int oldx, int oldy);
    }
}
