/*
 * A LinearLayout that keeps the Context it was built with and creates a Handler during
 * construction. A host activity can be attached afterwards through setBaseActivity, and isEdit is
 * a public flag that starts true.
 */
package com.pm.product.zp.base.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pm.product.zp.base.ui.activity.AppBaseActivity;

public class PmCheckBoxItem extends LinearLayout {

    private Handler handler = null;
    private Context context = null;
    public boolean isEdit = true;

    private AppBaseActivity baseActivity;

    public PmCheckBoxItem(Context context) {
        this(context, null);
    }

    public PmCheckBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // A Handler built without a Looper argument binds to the constructing thread's looper, so
        // this view has to be created on a thread that has one.
        this.handler = new Handler();
    }

    public void setBaseActivity(AppBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }
}
