/*
 * Robolectric tests for the boss certification form opened from the 我的 tab. A submission uploads
 * two photos, each confirmed done once no ProgressBar is visible anywhere in the window, and then
 * posts name and ID number. The tests check the toast, the locally kept status and the
 * certification row in the store. Reopening the form shows the review status in rl_fail_tips: the
 * valid ID number comes back approved and "12345" comes back rejected with a reason. A row set
 * back to submitted shows as pending. assertLocked defines what a locked form means.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.model.BossInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.pickImages;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The boss's certification — real name, ID number, ID photo and business licence uploaded
 * and submitted; the review status shown, and the form locked while submitted or once approved.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own runner
     * instance.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void certificationIsSubmittedThenShownApprovedAndLocked() {
        ProgramRunner.signUpBoss("13900000031", "孙八", "蓝海科技");
        Activity main = program.bossOnMyTab("13900000031");
        Activity form = program.open(main, R.id.rl_certification);
        // A fixed idle lets the form finish loading, because a new form is recognised by something
        // staying hidden and there is nothing to wait for.
        ProgramRunner.idle(500);
        // With no earlier submission, the status tip is hidden and the submit bar is shown.
        assertEquals(View.GONE, form.findViewById(R.id.rl_fail_tips).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_bottom).getVisibility());

        ((EditText) form.findViewById(R.id.cet_real_name)).setText("孙八");
        ((EditText) form.findViewById(R.id.cet_id_card)).setText("11010119900307123X");
        pickPhoto(form, R.id.iv_upload_id_card);
        pickPhoto(form, R.id.iv_business_license);
        form.findViewById(R.id.tv_save).performClick();
        returnTo(main, form);
        // The toast is read right after returning, so it must be the one raised by this submit.
        assertEquals("资料已提交，等待人工审核，时间为1-3个工作日", ShadowToast.getTextOfLatestToast());
        // The device's copy of the boss info switches to submitted as soon as the form closes.
        assertEquals(BossInfo.CERTIFICATION_STATUS_SUBMIT, BossDataUtil.getBossInfo().getCertificationStatus());

        JSONObject cert = BackendServer.store().first("certification", c -> "孙八".equals(c.getString("realName")));
        assertEquals("11010119900307123X", cert.getString("idCard"));
        // Uploaded files are stored under paths starting with "u/". The two photos must be
        // different uploads, not one path saved twice.
        assertTrue(cert.getString("idCardPhoto").startsWith("u/"));
        assertTrue(cert.getString("businessLicense").startsWith("u/"));
        assertFalse(cert.getString("idCardPhoto").equals(cert.getString("businessLicense")));

        // 审核通过后再进入：显示状态，表单锁定
        Activity approved = program.open(main, R.id.rl_certification);
        // The status is fetched when the form opens, so the test waits for the tip to show before
        // reading it.
        ProgramRunner.idleUntil(() -> approved.findViewById(R.id.rl_fail_tips).getVisibility() == View.VISIBLE);
        assertEquals("资料审核通过", text(approved, R.id.tv_fail_tips));
        assertEquals("孙八", text(approved, R.id.cet_real_name));
        assertLocked(approved);
    }

    @Test
    public void rejectedCertificationIsResubmittedAndAPendingOneIsLocked() {
        ProgramRunner.signUpBoss("13900000032", "周九", "青松科技");
        Activity main = program.bossOnMyTab("13900000032");
        Activity form = program.open(main, R.id.rl_certification);
        ((EditText) form.findViewById(R.id.cet_real_name)).setText("周九");
        ((EditText) form.findViewById(R.id.cet_id_card)).setText("12345");
        pickPhoto(form, R.id.iv_upload_id_card);
        pickPhoto(form, R.id.iv_business_license);
        form.findViewById(R.id.tv_save).performClick();
        returnTo(main, form);

        // 未通过：显示原因，可修改后重新提交（照片沿用上次的）
        Activity rejected = program.open(main, R.id.rl_certification);
        ProgramRunner.idleUntil(() -> rejected.findViewById(R.id.rl_fail_tips).getVisibility() == View.VISIBLE);
        assertEquals("身份证号码不正确", text(rejected, R.id.tv_fail_tips));
        // A rejected form stays editable and keeps its submit bar, so the boss can correct it and
        // resend it.
        assertTrue(rejected.findViewById(R.id.cet_id_card).isEnabled());
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.ll_bottom).getVisibility());
        ((EditText) rejected.findViewById(R.id.cet_id_card)).setText("440301198807150011");
        // Only the ID number is changed before resubmitting; the photos are not picked again.
        rejected.findViewById(R.id.tv_save).performClick();
        returnTo(main, rejected);
        JSONObject boss = BackendServer.store().get("boss",
                BackendServer.store().first("user", u -> "13900000032".equals(u.getString("phone"))).getLongValue("id"));
        // After the resubmission the boss's own row holds the success status.
        assertEquals(BossInfo.CERTIFICATION_STATUS_SUCCESS, boss.getIntValue("certificationStatus"));
        JSONObject latest = BackendServer.store().first("certification", c -> "440301198807150011".equals(c.getString("idCard")));
        // The resubmitted row still has an uploaded ID photo even though none was picked this
        // time.
        assertTrue(latest.getString("idCardPhoto").startsWith("u/"));

        // 审核中（审核员尚未处理）：显示审核中，表单锁定
        latest.put("certificationStatus", BossInfo.CERTIFICATION_STATUS_SUBMIT);
        Activity pending = program.open(main, R.id.rl_certification);
        ProgramRunner.idleUntil(() -> pending.findViewById(R.id.rl_fail_tips).getVisibility() == View.VISIBLE);
        assertEquals("正在审核中，请耐心等待", text(pending, R.id.tv_fail_tips));
        assertLocked(pending);
    }

    /**
     * A locked form has both text fields disabled, both photo views unclickable and the submit bar
     * gone.
     */
    private static void assertLocked(Activity form) {
        assertFalse(form.findViewById(R.id.cet_real_name).isEnabled());
        assertFalse(form.findViewById(R.id.cet_id_card).isEnabled());
        assertFalse(form.findViewById(R.id.iv_upload_id_card).isClickable());
        assertFalse(form.findViewById(R.id.iv_business_license).isClickable());
        assertEquals(View.GONE, form.findViewById(R.id.ll_bottom).getVisibility());
    }

    // ---- steps through the app's own screens ----

    /** Picks a photo for the view from the album and waits until the upload's loading view is gone. */
    private static void pickPhoto(Activity screen, int viewId) {
        pickImages(screen.findViewById(viewId), 1);
        // The upload is done once no ProgressBar is visible anywhere in the window.
        assertTrue("upload not done", ProgramRunner.idleUntil(() -> !loading(screen.getWindow().getDecorView())));
    }

    /**
     * This walks the view tree depth first and stops at the first visible ProgressBar. It checks
     * each view's own visibility flag, not its ancestors'.
     */
    private static boolean loading(View view) {
        if (view instanceof ProgressBar && view.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
