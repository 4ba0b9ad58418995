/*
 * Follows a boss from the upgrade notice shown at login to the invitation screen and decodes the
 * QR code bitmap with ZXing to check the link it holds. It then shares through WeChat and checks
 * the reward both in the local boss record and in the backend store.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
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
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.expectTip;
import static com.pm.product.zp.ProgramRunner.inWindows;
import static com.pm.product.zp.ProgramRunner.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The invitation's QR code, reached from the 黄金专列 upgrade notice, shared through WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void bossSharesTheInvitationQrCode() throws Exception {
        String bossToken = ProgramRunner.signUpBoss("13900000111", "钱总", "朝阳科技");
        long bossId = ProgramRunner.userIdByToken(bossToken);
        // his first published job makes him a 黄金专列 boss: the notice waits for him
        ProgramRunner.openJob(bossToken, "运营专员");
        program.loginBoss("13900000111");
        // The notice appears as a window, so its OK button is looked up among the windows and
        // waited for.
        assertTrue(ProgramRunner.idleUntil(() -> inWindows(R.id.tv_ok) != null));
        inWindows(R.id.tv_ok).performClick();
        Activity share = program.follow();
        assertTrue(share instanceof ShareInviteActivity);

        // the QR code holds the boss's invitation link
        ImageView qr = share.findViewById(R.id.iv_qr_code);
        // The code is drawn once the image view holds a bitmap.
        assertTrue(ProgramRunner.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills width × height ARGB ints row by row; RGBLuminanceSource turns them into
        // the grey levels that the binarizer and QRCodeReader work on.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The link ends in the boss's user id as the invitation code.
        assertEquals(BaseConstant.WEB_URL + "invite.html?code=" + bossId, link);

        share.findViewById(R.id.iv_right_btn).performClick();
        tapInDialog("微信好友");
        expectTip("分享成功");
        // The share is seen through the first log entry under tag ShareAction, which names the
        // WEIXIN platform.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith("share to WEIXIN: "));
        // The local integral changes only after the backend responds, hence the wait; the store
        // must show one share row and the same 2 points.
        assertTrue(ProgramRunner.idleUntil(() -> BossDataUtil.getBossInfo().getIntegral() == 2));
        List<JSONObject> shares = BackendServer.store().rows("share", x -> x.getLongValue("userId") == bossId);
        assertEquals(1, shares.size());
        assertEquals(3, shares.get(0).getIntValue("shareType"));
        assertEquals(2, BackendServer.store().get("boss", bossId).getIntValue("integral"));
    }
}
