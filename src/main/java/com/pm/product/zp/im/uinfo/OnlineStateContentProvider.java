/*
 * Supplies a short and a detailed display string for a given account string.
 */
package com.pm.product.zp.im.uinfo;

public interface OnlineStateContentProvider {

    String getSimpleDisplay(String account);

    String getDetailDisplay(String account);
}
