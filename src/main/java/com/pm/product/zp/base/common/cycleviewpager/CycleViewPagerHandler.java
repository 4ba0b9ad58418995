/*
 * Handler that only keeps the Context passed to its constructor and overrides no Handler methods.
 */
package com.pm.product.zp.base.common.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

    Context context;

    public CycleViewPagerHandler(Context context){
        this.context = context;
    }
}
