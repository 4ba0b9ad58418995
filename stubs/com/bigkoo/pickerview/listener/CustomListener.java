package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's CustomListener: gets the header view inflated from the
 * layout given to setLayoutRes, once, when the picker is built.
 */
public interface CustomListener {
    void customLayout(View v);
}
