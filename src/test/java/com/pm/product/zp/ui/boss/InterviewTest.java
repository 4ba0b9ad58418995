/*
 * Robolectric tests for interview invitations. Data is seeded through API calls: a job hunter, a
 * boss, an open job and a chat between them. The boss then logs in, opens the chat from the
 * message tab and sends invitations through the invite helper. Results are checked in two places:
 * the interview rows in the store, ordered newest first by interviews, and the interview cards in
 * the job hunter's IM messages, collected by interviewMessages and read with card. The first test
 * goes on through withdrawing, resending, acceptance by the job hunter and the boss's comment. The
 * second checks that date, time and place are required, in that order.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.im.session.extension.CustomAttachmentType;
import com.pm.product.zp.ui.common.EditAddressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static com.pm.product.zp.ProgramRunner.back;
import static com.pm.product.zp.ProgramRunner.chooseByPosition;
import static com.pm.product.zp.ProgramRunner.expectTip;
import static com.pm.product.zp.ProgramRunner.inWindows;
import static com.pm.product.zp.ProgramRunner.openJob;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.userIdByToken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An interview invitation from the chat, the list, the detail, withdraw, resend and the comment. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own runner
     * instance.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void bossInvitesFromTheChatWithdrawsResendsAndComments() throws Exception {
        String jhToken = ProgramRunner.signUpJobHunter("13900000081", "陈七");
        long jhId = userIdByToken(jhToken);
        String bossToken = ProgramRunner.signUpBoss("13900000082", "刘总", "远航科技");
        long bossId = userIdByToken(bossToken);
        // the boss's job, published from his other device; the job hunter starts a chat about it
        long jobId = openJob(bossToken, "Android工程师");
        // Role 1 records the chat as started by the job hunter, and it is this chat that shows up
        // in the boss's message tab.
        ProgramRunner.api("api/communication/record", "token", jhToken, "bossId", bossId, "jobHunterId", jhId, "jobId", jobId, "role", 1);

        MainBossActivity main = program.loginBoss("13900000082");
        main.findViewById(R.id.ll_tab_message).performClick();
        // The chat row is found by the job hunter's name on the message tab.
        tap(main, "陈七");
        Activity chat = program.follow();
        assertTrue(chat instanceof P2PMessageActivity);

        chat.findViewById(R.id.rl_btn_interview).performClick();
        invite(program.follow(), "陆家", "陆家嘴", "请带上作品集");
        // The card reaches the job hunter asynchronously, so the test waits until exactly one has
        // arrived.
        assertTrue(ProgramRunner.idleUntil(() -> interviewMessages(jhId).size() == 1));
        JSONObject sent = interviews(bossId).get(0);
        assertEquals(jobId, sent.getLongValue("jobId"));
        assertEquals(jhId, sent.getLongValue("userId"));
        assertEquals(BackendServer.IV_NEW, sent.getIntValue("status"));
        // the earliest date offered is tomorrow
        assertEquals(LocalDate.now().plusDays(1) + " 10:30:00", sent.getString("interviewTime"));
        assertEquals("陆家嘴", sent.getString("address"));
        assertEquals("请带上作品集", sent.getString("remark"));
        // The card's id matches the interview row's id, which ties the chat message to the stored
        // invitation.
        assertEquals(sent.getLongValue("id"), card(interviewMessages(jhId).get(0)).getLongValue("id"));
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(chat).contains("[面试邀请：Android工程师]")));
        // Finishing the chat returns to the main screen for the tab switch below.
        chat.finish();

        // 我的 → 面试 → the invitation → withdraw it, then send it again
        main.findViewById(R.id.ll_tab_my).performClick();
        main.findViewById(R.id.ll_interview_count).performClick();
        Activity list = program.follow();
        assertTrue(list instanceof InterviewListActivity);
        tap(list, "陈七");
        Activity detail = program.follow();
        assertTrue(detail instanceof BossInterviewDetailActivity);
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(detail).contains("[等待接受] [陈七] [面试职位] [Android工程师(10-15K)]")));
        // Withdrawing changes the row's status and also sends a second card carrying the withdrawn
        // status.
        detail.findViewById(R.id.tv_cancel_interview).performClick();
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(detail).contains("[已收回]")));
        assertTrue(ProgramRunner.idleUntil(() -> interviewMessages(jhId).size() == 2));
        assertEquals(BackendServer.IV_WITHDRAW, interviews(bossId).get(0).getIntValue("status"));
        assertEquals(BackendServer.IV_WITHDRAW, card(interviewMessages(jhId).get(1)).getIntValue("status"));

        detail.findViewById(R.id.tv_resend_interview).performClick();
        // Resending opens a new invitation form. This time the remark is empty.
        invite(program.follow(), "人民", "人民广场", "");
        assertTrue(ProgramRunner.idleUntil(() -> interviewMessages(jhId).size() == 3));
        // The resend adds a new row rather than reviving the withdrawn one. The newest row,
        // get(0), carries the new address.
        assertEquals(2, interviews(bossId).size());
        assertEquals("人民广场", interviews(bossId).get(0).getString("address"));
        assertEquals(interviews(bossId).get(0).getLongValue("id"), card(interviewMessages(jhId).get(2)).getLongValue("id"));
        back(list, detail);
        // the row of the withdrawn invitation reads 已撤回
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(list).contains("[陈七] [已撤回]")));
        list.finish();

        // the job hunter accepts on his device; the interview's time passes; the boss comments
        JSONObject resent = interviews(bossId).get(0);
        // The job hunter accepts through the API, as if from his own device.
        ProgramRunner.api("api/interview/dispose", "token", jhToken, "id", resent.getLongValue("id"), "status", BackendServer.IV_ACCEPT);
        // Setting the interview time three hours in the past, written in the store's own time
        // format, puts the interview after its time.
        resent.put("interviewTime", LocalDateTime.now().minusHours(3).format(Store.TIME));
        main.findViewById(R.id.ll_interview_count).performClick();
        Activity list2 = program.follow();
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(list2).contains("[陈七] [已接受]")));
        // The accepted row is tapped by its status text.
        tap(list2, "已接受");
        Activity done = program.follow();
        // the comment sheet opens by itself
        assertTrue(ProgramRunner.idleUntil(() -> inWindows(R.id.cet_interview_comment) != null));
        ((EditText) inWindows(R.id.cet_interview_comment)).setText("沟通顺畅，专业扎实");
        inWindows(R.id.tv_save).performClick();
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(done).contains("[已完成]")));
        assertTrue(ProgramRunner.screen(done).contains("[面试评价:沟通顺畅，专业扎实]"));
        // Saving the comment stores it as bossRemark and moves the interview to the done status.
        assertEquals("沟通顺畅，专业扎实", interviews(bossId).get(0).getString("bossRemark"));
        assertEquals(BackendServer.IV_DONE, interviews(bossId).get(0).getIntValue("status"));
    }

    @Test
    public void anInvitationNeedsDateTimeAndPlace() {
        String jhToken = ProgramRunner.signUpJobHunter("13900000083", "林八");
        String bossToken = ProgramRunner.signUpBoss("13900000084", "何总", "蓝海科技");
        long bossId = userIdByToken(bossToken);
        long jobId = openJob(bossToken, "Android工程师");
        ProgramRunner.api("api/communication/record", "token", jhToken, "bossId", bossId, "jobHunterId", userIdByToken(jhToken), "jobId", jobId, "role", 1);
        MainBossActivity main = program.loginBoss("13900000084");
        main.findViewById(R.id.ll_tab_message).performClick();
        tap(main, "林八");
        program.follow().findViewById(R.id.rl_btn_interview).performClick();
        Activity invite = program.follow();
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(invite).contains("Android工程师")));

        invite.findViewById(R.id.tv_send_invited).performClick();
        // Each missing field is reported in turn: the date first, then the time, then the place.
        expectTip("请选择面试日期");
        invite.findViewById(R.id.tv_date).performClick();
        // With no arguments, chooseByPosition takes the picker's default entry.
        chooseByPosition();
        invite.findViewById(R.id.tv_send_invited).performClick();
        expectTip("请选择面试时间");
        invite.findViewById(R.id.tv_time).performClick();
        chooseByPosition(9, 0);
        invite.findViewById(R.id.tv_send_invited).performClick();
        expectTip("请选择面试地点");
        // No interview row is created, and the form stays open after each refused send.
        assertTrue(interviews(bossId).isEmpty());
        assertFalse(invite.isFinishing());
    }

    /** Fills the invitation (date from tomorrow, 10:30, an address from the map's tips, a remark) and sends it. */
    private void invite(Activity invite, String typed, String place, String remark) {
        // The job name loads asynchronously, so the test waits for it before filling the form.
        assertTrue(invite instanceof CreateInvitedInterviewActivity);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(invite).contains("Android工程师"));
        invite.findViewById(R.id.tv_date).performClick();
        chooseByPosition();
        invite.findViewById(R.id.tv_time).performClick();
        chooseByPosition(10, 30);
        invite.findViewById(R.id.tv_address).performClick();
        Activity address = program.follow();
        assertTrue(address instanceof EditAddressActivity);
        address.findViewById(R.id.rl_city).performClick();
        // The city picker takes the second entry at the first level and the first entry at each of
        // the next two.
        chooseByPosition(1, 0, 0);
        // The typed text brings up the map tips, and the tip matching the place is chosen; the
        // result comes back to the invite form.
        ProgramRunner.pickAddressTip(invite, address, typed, place);
        ((EditText) invite.findViewById(R.id.cet_remark)).setText(remark);
        invite.findViewById(R.id.tv_send_invited).performClick();
        // The form finishes only after a successful send, so waiting for isFinishing waits for the
        // invitation to go out.
        assertTrue(ProgramRunner.idleUntil(invite::isFinishing));
    }

    /** The boss's interviews in the backend's store, newest first. */
    private static List<JSONObject> interviews(long bossId) {
        List<JSONObject> rows = BackendServer.store().rows("interview", x -> x.getLongValue("bossId") == bossId);
        // The rows are sorted by id in descending order, so get(0) is always the row with the
        // highest id.
        rows.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        return rows;
    }

    private static JSONObject card(JSONObject message) {
        // The interview payload sits in the message's ext under the app's custom IM data key.
        return message.getJSONObject("ext").getJSONObject(BaseConstant.CUSTOMER_IM_DATA);
    }

    /** The interview cards the job hunter's device has received. */
    private static List<JSONObject> interviewMessages(long jhId) {
        // This polls the job hunter's IM messages from the backend.
        JSONArray messages = ProgramRunner.imPoll(jhId, 1).getJSONArray("messages");
        List<JSONObject> cards = new java.util.ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            JSONObject m = messages.getJSONObject(i);
            // Only custom messages whose parsed attachment type is Interview are kept, in the
            // order they were polled.
            if ("custom".equals(m.getString("type")) && JSONObject.parseObject(m.getString("attach")).getIntValue("type") == CustomAttachmentType.Interview) {
                cards.add(m);
            }
        }
        return cards;
    }
}
