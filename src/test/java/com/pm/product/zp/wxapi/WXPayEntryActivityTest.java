/*
 * Checks that a failed WeChat pay response wipes the cached pay info and shows the message in a
 * dialog while the pay activity stays open.
 */
package com.pm.product.zp.wxapi;

import android.app.AlertDialog;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void aFailedPayResultClearsThePayInfoAndShowsTheMessage() {
        // Seeds pending pay info so the test can see the failure clear it.
        ACacheUtils.setStringData("cache_pay_info", "order-1");
        WXPayEntryActivity activity = (WXPayEntryActivity) program.start(WXPayEntryActivity.class);
        assertFalse(activity.isFinishing());

        PayResp resp = new PayResp();
        // -2 is the WeChat SDK's user-cancel code, which matches the 取消支付 message expected below.
        resp.errCode = -2;
        activity.onResp(resp);

        // Cleared to an empty string, not left at the seeded order.
        assertEquals("", ACacheUtils.getStringData("cache_pay_info"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("取消支付", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
    }
}
