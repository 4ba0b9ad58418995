/*
 * Switches the status-bar icon and text colour between dark and light by setting or clearing
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the activity's decor view, leaving the other system UI flags
 * untouched.
 */
package com.pm.product.zp.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏字体颜色
 */
public class BarTextColorUtils {

    /**
     * 亮色模式：状态栏黑色字体
     */
    public static void StatusBarLightMode(Activity activity) {
        // The flag exists from API 23 (M); on older versions both methods do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 暗色模式：状态栏白色字体
     */
    public static void StatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
