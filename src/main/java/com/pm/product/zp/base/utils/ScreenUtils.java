/*
 * Returns the display width and height in pixels from the application context's display metrics.
 */
package com.pm.product.zp.base.utils;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
