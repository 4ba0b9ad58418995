/*
 * Clears the cached payment info by passing its fixed cache key to ACacheUtils.clearConfigData.
 */
package com.pm.product.zp.common.pay;

import com.pm.product.zp.base.utils.ACacheUtils;

/**
 * 支付信息
 */
public class PayCheck {

    private static final String CACHE_PAY_INFO = "cache_pay_info";

    /**
     * 清除缓存的支付信息
     */
    public static void clearPayInfo() {
        ACacheUtils.clearConfigData(CACHE_PAY_INFO);
    }
}
