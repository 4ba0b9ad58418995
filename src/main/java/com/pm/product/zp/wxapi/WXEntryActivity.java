/*
 * Reuses the Umeng WeChat callback activity unchanged.
 */
package com.pm.product.zp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
