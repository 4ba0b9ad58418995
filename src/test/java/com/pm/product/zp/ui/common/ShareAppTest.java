/*
 * Checks the share screen opened from the My tab: the QR code it draws is decoded with ZXing and
 * must match BaseConstant.APP_DOWNLOAD_URL. Then a share through the dialog must leave a share row
 * for the user on the server and add the configured shareIntegral to the user's points, both in
 * the jobHunter row and, after a refresh, in the local cache.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Share the app from the My tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    /**
     * The instance rule that login and follow go through.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void theQrCodeOfTheDownloadAddressIsSharedAndEarnsPoints() throws Exception {
        // signUpJobHunter returns a token, and the store's token map turns it into the user id
        // used to find this user's rows below.
        long id = BackendServer.store().tokens.get(ProgramRunner.signUpJobHunter("13800000081", "李雷"));
        Activity main = program.login("13800000081");
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        main.findViewById(R.id.rl_share_app).performClick();
        Activity share = program.follow();
        assertTrue(ProgramRunner.screen(share), share instanceof ShareAppActivity);

        // the QR code on screen holds the download address
        ImageView qrCode = share.findViewById(R.id.iv_qr_code);
        // The QR bitmap is set after the screen opens. If it never appears, the cast on the next
        // line fails instead of this wait.
        ProgramRunner.idleUntil(() -> qrCode.getDrawable() instanceof BitmapDrawable);
        assertEquals(BaseConstant.APP_DOWNLOAD_URL, decode(((BitmapDrawable) qrCode.getDrawable()).getBitmap()));

        // shared to a WeChat friend through the share stand-in: the record and its points are saved
        int before = BackendServer.store().get("jobHunter", id).getIntValue("integral");
        // The right button opens the share dialog. The short idle lets it show before
        // getLatestDialog picks it up, and the option is then found by its label.
        share.findViewById(R.id.iv_right_btn).performClick();
        ProgramRunner.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "微信好友");
        // The share row is written asynchronously, so the test waits for the first share row whose
        // userId is this user's id.
        ProgramRunner.idleUntil(() -> BackendServer.store().first("share", x -> x.getLongValue("userId") == id) != null);
        JSONObject record = BackendServer.store().first("share", x -> x.getLongValue("userId") == id);
        assertNotNull(record);
        // 3 is the shareType the server stores for the option tapped above.
        assertEquals(3, record.getIntValue("shareType"));
        // The expected total is the points read before the share plus the server's shareIntegral
        // setting, for example 10 + 5 = 15.
        int after = before + BackendServer.settings().getIntValue("shareIntegral");
        assertEquals(after, BackendServer.store().get("jobHunter", id).getIntValue("integral"));
        // The local cache updates after the server does, so the test waits for it before the final
        // check.
        ProgramRunner.idleUntil(() -> JobHunterDataUtil.getJobHunterInfo().getIntegral() == after);
        assertEquals(after, JobHunterDataUtil.getJobHunterInfo().getIntegral());
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride = width) into one array, wraps them as a
     * luminance source and binarizes them, then reads the QR text. QRCodeReader throws when it
     * finds no code, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
