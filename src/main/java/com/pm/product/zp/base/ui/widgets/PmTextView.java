/*
 * An AppCompatTextView whose three constructors each end by calling setting(). The version check
 * there has an empty body, so the view behaves as a plain AppCompatTextView.
 */
package com.pm.product.zp.base.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class PmTextView extends AppCompatTextView {

    public PmTextView(Context context) {
        super(context);
        setting();
    }

    public PmTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setting();
    }

    public PmTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setting();
    }

    private void setting() {
        if (Build.VERSION.SDK_INT > 20) {
        }
    }

    private String typeFaceName;
}
