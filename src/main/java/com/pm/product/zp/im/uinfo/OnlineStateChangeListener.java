/*
 * Callback interface that receives a set of account strings whenever an online state change is
 * reported.
 */
package com.pm.product.zp.im.uinfo;

import java.util.Set;

public interface OnlineStateChangeListener {

    void onlineStateChange(Set<String> accounts);
}
