/*
 * Receives the WeChat payment result and either closes straight away on success or clears the
 * stored payment info and shows the error in a dialog whose button closes the activity.
 */
package com.pm.product.zp.wxapi;

import android.view.View;

import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.pay.PayCheck;
import com.pm.product.zp.ui.Constant;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @Description 微信支付回调
 */
public class WXPayEntryActivity extends WXCallbackActivity {
    private static final String TAG = WXPayEntryActivity.class.getName();
    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK counts as success; cancellation and every other code goes through the
        // failure path.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                finish();
                break;
            default:
                // The SDK's own error text is preferred; a blank text falls back to the app's
                // message for the code.
                if (StringUtils.isNotBlank(baseResp.errStr)) {
                    wxPayFail(baseResp.errStr);
                } else {
                    wxPayFail(Constant.getWXPayResMsg(baseResp.errCode));
                }
                break;
        }
    }

    /**
     * Clears payment info before the dialog appears, so it is already gone whatever the user does
     * next.
     */
    private void wxPayFail(String failMsg) {
        /**清除支付信息*/
        PayCheck.clearPayInfo();
        PmAlertDialogHelper.createMsgDialog(WXPayEntryActivity.this, failMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
    }
}
