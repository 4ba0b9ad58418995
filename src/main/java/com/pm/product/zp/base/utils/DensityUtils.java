/*
 * Converts dp to pixels and pixels to sp using the application context's display metrics.
 */
package com.pm.product.zp.base.utils;

/**
 * 单位转换
 */
public class DensityUtils {

    public static int dip2px(int dp) {
        float density = AppUtils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static float px2sp(float px) {
        float scaledDensity = AppUtils.getContext().getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }
}
