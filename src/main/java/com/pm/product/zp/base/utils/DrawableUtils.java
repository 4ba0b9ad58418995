/*
 * Loads a drawable resource and sets its bounds to its intrinsic size, which setCompoundDrawables
 * needs in order to draw it; a null drawable is returned as is.
 */
package com.pm.product.zp.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 取得 Drawable，已设置边界，可直接用于 setCompoundDrawables
 */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
