/*
 * Checks phone-number exchange in the chat against a local backend, reading the exchange row from
 * the backend store to confirm each status change. In one case a job hunter applies and later
 * dials after the boss agrees from another device. In another a boss rejects one application,
 * agrees to the next and then dials. A user holding both roles and switched to job hunter gets the
 * apply popup, not a direct dial that would spend the boss quota. Dials are read from the
 * Robolectric application's started-activity queue, where dialled waits for an ACTION_DIAL intent
 * and takes it out.
 */
package com.pm.product.zp.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.ui.common.ChangeRoleActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exchanging phone numbers in the chat: apply, agree, reject, dial. */
@RunWith(RobolectricTestRunner.class)
public class ExchangePhoneTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void theJobHunterAppliesTheBossAgreesAndTheJobHunterDials() {
        String bossToken = ProgramRunner.signUpBoss("13950000001", "韩总", "东岳科技");
        long bossId = ProgramRunner.userIdByToken(bossToken);
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13950000002", "杨七"));
        Activity main = program.login("13950000002");
        Activity chat = program.openChat(main, BaseConstant.getBossImAccount(bossId));

        View phone = chat.findViewById(R.id.rl_btn_phone);
        // The phone button is waited for because it only becomes visible some time after the chat
        // opens.
        assertTrue(ProgramRunner.idleUntil(() -> phone.getVisibility() == View.VISIBLE));
        phone.performClick();
        PopupWindow apply = ProgramRunner.popup();
        apply.getContentView().findViewById(R.id.tv_apply).performClick();
        // The apply popup closing marks the send; after that the chat shows the sent-application
        // line and the backend row holds the new status.
        assertTrue(ProgramRunner.idleUntil(() -> !apply.isShowing()));
        ProgramRunner.shows(chat, "[发送了互换电话申请]");
        assertEquals(BaseConstant.EXCHANGE_PHONE_STATUS_NEW, phoneRecord(bossId, jhId).getIntValue("status"));

        // 对方（另一台设备上的 boss）同意
        ProgramRunner.api("api/phone/record/save", "token", bossToken, "role", 2, "bossId", bossId, "jobHunterId", jhId);
        ProgramRunner.shows(chat, "[已同意交换电话]");

        // 重新进入聊天后点电话：拨打对方号码
        chat.findViewById(R.id.iv_back).performClick();
        // In the reopened chat, a tap on the phone button must dial the number the boss signed up
        // with.
        Activity again = program.openChat(main, BaseConstant.getBossImAccount(bossId));
        assertTrue(ProgramRunner.idleUntil(() -> again.findViewById(R.id.rl_btn_phone).getVisibility() == View.VISIBLE));
        again.findViewById(R.id.rl_btn_phone).performClick();
        assertEquals("tel:13950000001", dialled());
    }

    @Test
    public void theBossRejectsThenAgreesToAnApplicationAndDials() {
        long bossId = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13950000003", "朱总", "南海科技"));
        String jhToken = ProgramRunner.signUpJobHunter("13950000004", "秦八");
        long jhId = ProgramRunner.userIdByToken(jhToken);
        // Here the boss is the one logged in, and the job hunter applies through the API before
        // the chat opens, so the application is already waiting as a message.
        Activity main = program.login("13950000003");
        ProgramRunner.api("api/phone/record/apply", "token", jhToken, "role", 1, "bossId", bossId, "jobHunterId", jhId);
        Activity chat = program.openChat(main, BaseConstant.getJobHunterImAccount(jhId));

        ProgramRunner.shows(chat, "[收到互换电话申请]");
        ProgramRunner.chatMessage(chat, "[收到互换电话申请]").performClick();
        ProgramRunner.popup().getContentView().findViewById(R.id.tv_reject).performClick();
        ProgramRunner.shows(chat, "[已拒绝交换电话]");
        assertEquals(BaseConstant.EXCHANGE_PHONE_STATUS_REJECT, phoneRecord(bossId, jhId).getIntValue("status"));

        // 求职者再次申请，这次同意
        ProgramRunner.api("api/phone/record/apply", "token", jhToken, "role", 1, "bossId", bossId, "jobHunterId", jhId);
        // A second application puts the row back to the new status; waiting for that, then idling
        // one more second, lets the chat receive the new application message before it is tapped.
        assertTrue(ProgramRunner.idleUntil(() -> phoneRecord(bossId, jhId).getIntValue("status") == BaseConstant.EXCHANGE_PHONE_STATUS_NEW));
        ProgramRunner.idle(1000);
        ProgramRunner.chatMessage(chat, "[收到互换电话申请]").performClick();
        ProgramRunner.popup().getContentView().findViewById(R.id.tv_agree).performClick();
        ProgramRunner.shows(chat, "[已同意交换电话]");
        assertEquals(BaseConstant.EXCHANGE_PHONE_STATUS_AGREE, phoneRecord(bossId, jhId).getIntValue("status"));

        // After agreeing, the boss can dial at once without reopening the chat, and reaches the
        // job hunter's number.
        chat.findViewById(R.id.rl_btn_phone).performClick();
        assertEquals("tel:13950000004", dialled());
    }

    @Test
    public void aJobHunterWhoIsAlsoABossAppliesInsteadOfUsingTheBossQuota() {
        long partner = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13950000005", "尤总", "北岸科技"));
        ProgramRunner.signUpJobHunter("13950000006", "许六");
        // The same phone number is signed up as job hunter and as boss, so one account holds both
        // roles; the role switch below must end on the job hunter's main screen.
        long me = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13950000006", "许六", "许氏科技"));
        Activity main = program.login("13950000006");
        ChangeRoleActivity.startActivity(main);
        program.follow().findViewById(R.id.tv_change_role).performClick();
        Activity jobHunterMain = program.follow();
        assertTrue(ProgramRunner.screen(jobHunterMain), jobHunterMain instanceof MainJobHunterActivity);
        // The boss quota is the phoneNumber field of this user's rights row, read before the tap
        // so it can be compared afterwards.
        int quota = BackendServer.store().first("rights", r -> r.getLongValue("bossId") == me).getIntValue("phoneNumber");

        Activity chat = program.openChat(jobHunterMain, BaseConstant.getBossImAccount(partner));
        View phone = chat.findViewById(R.id.rl_btn_phone);
        assertTrue(ProgramRunner.idleUntil(() -> phone.getVisibility() == View.VISIBLE));
        phone.performClick();

        // Two seconds give any dial or quota change time to happen before the checks that neither
        // did: no activity was started, the quota is unchanged and the apply popup is shown
        // instead.
        ProgramRunner.idle(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(quota, BackendServer.store().first("rights", r -> r.getLongValue("bossId") == me).getIntValue("phoneNumber"));
        assertTrue(ProgramRunner.popup().getContentView().findViewById(R.id.tv_apply).isShown());
    }

    /** The number of the dialler that the app opened. */
    private static String dialled() {
        // peek leaves the intent queued so the poll can look again; once a dial intent is next,
        // getNextStartedActivity removes it and its data URI gives a string such as
        // tel:13950000001.
        assertTrue(ProgramRunner.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_DIAL.equals(next.getAction());
        }));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString();
    }

    /**
     * Looks the exchange row up in the backend store on every call, so each status check sees the
     * value stored at that moment for this boss and job hunter pair.
     */
    private static JSONObject phoneRecord(long bossId, long jhId) {
        return BackendServer.store().first("phone", p -> p.getLongValue("bossId") == bossId && p.getLongValue("jobHunterId") == jhId);
    }
}
