/*
 * Checks the chat actions that reach the other side as IM messages. A job hunter with a stored
 * resume file sends it to the boss's job, which adds a sendCv row and a message naming the job. A
 * boss creates an interview invitation with an address handed back from the address screen, then
 * withdraws it from the interview detail. A job hunter accepts an invitation the boss sent from
 * another device, then cancels it. Each change is checked in the chat line, in the backend store
 * row and in the content or ext of the partner's last message.
 */
package com.pm.product.zp.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.model.AddressInfo;
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.ui.boss.BossInterviewDetailActivity;
import com.pm.product.zp.ui.boss.CreateInvitedInterviewActivity;
import com.pm.product.zp.ui.jobhunter.JobHunterInterviewDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the chat: a job hunter sends a resume to a boss's job; a boss invites to an interview; the answers reach the partner as messages. */
@RunWith(RobolectricTestRunner.class)
public class ResumeAndInterviewTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void theJobHunterSendsAResumeToTheBossJob() {
        String bossToken = ProgramRunner.signUpBoss("13960000001", "许总", "西岭科技");
        long bossId = ProgramRunner.userIdByToken(bossToken);
        ProgramRunner.openJob(bossToken, "测试工程师");
        String jhToken = ProgramRunner.signUpJobHunter("13960000002", "何九");
        long jhId = ProgramRunner.userIdByToken(jhToken);
        // Stores a resume file for the job hunter before login, so the chat has a resume to send.
        ProgramRunner.api("api/resume/file/save", "token", jhToken, "resumePath", "files/cv.pdf", "fileName", "何九的简历.pdf", "fileSize", 1024);
        Activity main = program.login("13960000002");
        Activity chat = program.openChat(main, BaseConstant.getBossImAccount(bossId));

        // Clicks the resume button again on every poll until a dialog is showing, so this step
        // does not depend on when the chat has loaded what the button needs.
        assertTrue(ProgramRunner.idleUntil(() -> {
            chat.findViewById(R.id.rl_btn_resume).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        // Confirming the dialog sends the resume to the boss's only open job.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();

        ProgramRunner.shows(chat, "[向职位：测试工程师 投递了简历]");
        // Exactly one sendCv row exists for the job hunter, so the send was stored once.
        assertEquals(1, BackendServer.store().rows("sendCv", r -> r.getLongValue("jobHunterId") == jhId).size());
        // The boss's latest message comes from jh_ and names the job under the custom data key in
        // ext.
        JSONObject received = ProgramRunner.lastImMessage(bossId, 2);
        assertEquals("jh_" + jhId, received.getString("from"));
        assertEquals("测试工程师", received.getJSONObject("ext").getJSONObject(BaseConstant.CUSTOMER_IM_DATA).getString("jobName"));
    }

    @Test
    public void theBossInvitesToAnInterviewAndWithdrawsIt() {
        String bossToken = ProgramRunner.signUpBoss("13960000003", "吕总", "北斗科技");
        ProgramRunner.openJob(bossToken, "产品经理");
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13960000004", "施十"));
        Activity main = program.login("13960000003");
        Activity chat = program.openChat(main, BaseConstant.getJobHunterImAccount(jhId));
        assertTrue(ProgramRunner.screen(chat), chat instanceof com.pm.product.zp.im.session.activity.P2PMessageActivity);

        chat.findViewById(R.id.rl_btn_interview).performClick();
        Activity create = program.follow();
        assertTrue(create instanceof CreateInvitedInterviewActivity);
        ProgramRunner.shows(create, "[施十]", "[产品经理]");
        // Date and time are confirmed as soon as their pickers open, keeping whatever values they
        // preselect.
        create.findViewById(R.id.tv_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
        create.findViewById(R.id.tv_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
        create.findViewById(R.id.tv_address).performClick();
        // 地址页返回所选地址
        Intent editAddress = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The address screen is never driven: its intent is taken from the queue, and a result
        // carrying this AddressInfo is handed back as if the user had picked it.
        AddressInfo address = new AddressInfo();
        address.setAddress("南山区科技园1号");
        address.setProvinceId(3);
        address.setCityId(302);
        address.setCountyId(30201);
        // The result comes back with RESULT_OK and the address under the RESPONSE_DATA key, before
        // the invitation is sent.
        shadowOf(create).receiveResult(editAddress, Activity.RESULT_OK, new Intent().putExtra(BaseConstant.RESPONSE_DATA, address));
        create.findViewById(R.id.tv_send_invited).performClick();
        // Takes the screen started after sending; the create screen itself must then be finishing.
        program.follow();

        assertTrue(create.isFinishing());
        ProgramRunner.shows(chat, "[面试邀请：产品经理]");
        // The stored interview row for the job hunter holds the picked address, and the
        // invitation's ext id equals the row's id, which ties the message to its record.
        JSONObject interview = BackendServer.store().first("interview", r -> r.getLongValue("userId") == jhId);
        assertEquals("南山区科技园1号", interview.getString("address"));
        JSONObject invitation = ProgramRunner.lastImMessage(jhId, 1);
        assertEquals("面试邀请：产品经理", invitation.getString("content"));
        assertEquals(interview.getLongValue("id"), invitation.getJSONObject("ext").getJSONObject(BaseConstant.CUSTOMER_IM_DATA).getLongValue("id"));

        // 点面试消息进入详情，撤回邀请
        ProgramRunner.chatMessage(chat, "[面试邀请：产品经理]").performClick();
        // Tapping the invitation in the boss's chat must open the boss's interview detail.
        Activity detail = program.follow();
        assertTrue(detail instanceof BossInterviewDetailActivity);
        ProgramRunner.shows(detail, "[施十]");
        detail.findViewById(R.id.tv_cancel_interview).performClick();
        ProgramRunner.shows(chat, "[已撤回面试邀请]");
        // The status is read from the row object fetched before the withdrawal, not fetched again,
        // and must now be the withdraw status.
        assertEquals(InvitedInterviewRecord.INTERVIEW_STATUS_WITHDRAW, interview.getIntValue("status"));
        assertEquals("已撤回面试邀请", ProgramRunner.lastImMessage(jhId, 1).getString("content"));
    }

    @Test
    public void theJobHunterAcceptsThenCancelsAnInvitationFromTheChat() {
        String bossToken = ProgramRunner.signUpBoss("13960000005", "孔总", "东方科技");
        long bossId = ProgramRunner.userIdByToken(bossToken);
        long jobId = ProgramRunner.openJob(bossToken, "UI设计师");
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13960000006", "曹一"));
        // boss 在另一台设备上发出面试邀请
        JSONObject record = (JSONObject) ProgramRunner.api("api/interview/save", "token", bossToken, "jobId", jobId, "bossId", bossId,
                "jobHunterId", jhId, "interviewTime", System.currentTimeMillis() + 2 * 86400000L, "address", "福田区中心路8号",
                "provinceId", 3, "cityId", 302, "countyId", 30202, "remark", "带上作品集");
        // The interview time is set to now plus 2 × 86400000 ms, two days ahead, so it is still
        // more than a day away when the cancel is tried. The invitation is a custom message with
        // attach type 13 and the saved record under the custom data key, sent boss to job hunter
        // before the job hunter logs in.
        JSONObject invitation = ProgramRunner.imMessage("custom", "面试邀请：UI设计师").fluentPut("attach", "{\"type\":13}")
                .fluentPut("ext", new JSONObject().fluentPut(BaseConstant.CUSTOMER_IM_DATA, record));
        ProgramRunner.imSend(bossId, 2, BaseConstant.getJobHunterImAccount(jhId), invitation);

        Activity main = program.login("13960000006");
        Activity chat = program.openChat(main, BaseConstant.getBossImAccount(bossId));
        ProgramRunner.shows(chat, "[面试邀请：UI设计师]");
        ProgramRunner.chatMessage(chat, "[面试邀请：UI设计师]").performClick();
        Activity detail = program.follow();
        // Tapping the invitation on the job hunter's side must open the job hunter's interview
        // detail.
        assertTrue(detail instanceof JobHunterInterviewDetailActivity);

        ProgramRunner.shows(detail, "[UI设计师]");
        detail.findViewById(R.id.tv_interview_accept).performClick();
        ProgramRunner.shows(chat, "[已接受面试邀请]");
        // Fetched by the record's id after accepting; the same object is read again after the
        // cancel.
        JSONObject stored = BackendServer.store().get("interview", record.getLongValue("id"));
        assertEquals(InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT, stored.getIntValue("status"));
        // The boss's latest message carries the answer text, and its ext carries the accepted
        // status.
        JSONObject answer = ProgramRunner.lastImMessage(bossId, 2);
        assertEquals("已接受面试邀请", answer.getString("content"));
        assertEquals(InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT,
                answer.getJSONObject("ext").getJSONObject(BaseConstant.CUSTOMER_IM_DATA).getIntValue("status"));

        // 面试前一天之前可以取消
        assertTrue(ProgramRunner.idleUntil(() -> detail.findViewById(R.id.tv_cancel_interview).getVisibility() == View.VISIBLE));
        // Cancelling asks for confirmation, and only the alert's positive button completes it.
        detail.findViewById(R.id.tv_cancel_interview).performClick();
        ProgramRunner.tapAlert(DialogInterface.BUTTON_POSITIVE);
        ProgramRunner.shows(chat, "[已取消面试]");
        // The row fetched after accepting now shows the cancel status, and the boss's last message
        // is the cancel line.
        assertEquals(InvitedInterviewRecord.INTERVIEW_STATUS_CANCEL, stored.getIntValue("status"));
        assertEquals("已取消面试", ProgramRunner.lastImMessage(bossId, 2).getString("content"));
    }
}
