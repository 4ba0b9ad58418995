package com.dyhdyh.widget.loadingbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LoadingBar (com.dyhdyh.widget.loadingbar): lays a loading view over a parent. The
 * overlay goes into the parent if it is a FrameLayout (the window's decor view is one), else into
 * its nearest FrameLayout ancestor; it fills that layout, takes the clicks, and holds the loading
 * view centred (a ProgressBar by default). One overlay per parent: showing again replaces it.
 * cancel/cancelAll are no-ops when nothing is shown. Call on the main thread.
 */
public class LoadingBar {
    private static final List<FrameLayout> overlays = new ArrayList<>();

    public static void show(View parent) {
        show(parent, new ProgressBar(parent.getContext()), null);
    }

    /** The listener is not used (the app always passes null). */
    public static void show(View parent, View loadingView, Object listener) {
        cancel(parent);
        FrameLayout overlay = new FrameLayout(parent.getContext());
        overlay.setClickable(true);
        overlay.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        target(parent).addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlays.add(overlay);
    }

    public static void cancel(View parent) {
        FrameLayout target = target(parent);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).getParent() == target) {
                target.removeView(overlays.remove(i));
            }
        }
    }

    public static void cancelAll() {
        for (FrameLayout overlay : overlays) {
            ViewParent parent = overlay.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(overlay);
            }
        }
        overlays.clear();
    }

    private static FrameLayout target(View parent) {
        View view = parent;
        while (!(view instanceof FrameLayout)) {
            view = (View) view.getParent();
        }
        return (FrameLayout) view;
    }
}
