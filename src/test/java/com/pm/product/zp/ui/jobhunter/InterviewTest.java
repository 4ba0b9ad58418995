/*
 * Robolectric test of a job hunter answering interview invitations. A boss invites the hunter to
 * three jobs through invite: two interviews are three days away and one is 20 seconds away. From
 * the My tab's interview list, the hunter accepts and then cancels the first, rejects the second,
 * and accepts the third, whose cancel button must then be hidden. Once the third interview's time
 * has passed and the boss comments through the API, the hunter saves a comment from a popup. Each
 * answer is checked against the interview's Store status, and finally the boss's chat messages are
 * compared in order.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.ZoneId;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 面试：列表、详情、接受或拒绝邀请、取消已接受的面试、面试后评价；每个回应作为聊天消息发给Boss */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void answersToInvitationsReachTheBossAsChatMessages() throws Exception {
        String boss = ProgramRunner.signUpBoss("13960000001", "赵经理", "星辰科技");
        long javaJob = ProgramRunner.openJob(boss, "Java开发工程师"), testJob = ProgramRunner.openJob(boss, "测试工程师");
        long opsJob = ProgramRunner.openJob(boss, "运维工程师");
        ProgramRunner.signUpJobHunter("13960000002", "王一");
        long jh = ProgramRunner.userId("13960000002");
        // 3 * 24 * 3600_000L is 259,200,000 ms, three days after now.
        long inThreeDays = System.currentTimeMillis() + 3 * 24 * 3600_000L;
        long accepted = invite(boss, jh, javaJob, inThreeDays), rejected = invite(boss, jh, testJob, inThreeDays);
        // This interview starts 20,000 ms from now, so the test can later wait until it is over.
        long soon = invite(boss, jh, opsJob, System.currentTimeMillis() + 20_000);

        Activity main = program.jobHunterOnMyTab("13960000002");
        main.findViewById(R.id.ll_interview_count).performClick();
        Activity list = program.follow();
        assertTrue(ProgramRunner.screen(list), ProgramRunner.screen(list).contains("[Java开发工程师] [10-15K] [待接受]"));

        // 接受, 再在面试前一天18点前取消
        ProgramRunner.tap(list, "Java开发工程师");
        Activity detail = program.follow();
        assertTrue(ProgramRunner.screen(detail).contains("[新面试邀请]"));
        detail.findViewById(R.id.tv_interview_accept).performClick();
        // The idleUntil result is not asserted. The Store status check below is what fails if
        // acceptance did not happen.
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(detail).contains("[等待面试]"));
        assertEquals(BackendServer.IV_ACCEPT, BackendServer.store().get("interview", accepted).getIntValue("status"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel_interview).getVisibility());
        detail.findViewById(R.id.tv_cancel_interview).performClick();
        // Cancelling asks for confirmation, and the alert's positive button confirms it.
        ProgramRunner.tapAlert(DialogInterface.BUTTON_POSITIVE);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(detail).contains("[已取消]"));
        assertEquals(BackendServer.IV_CANCEL, BackendServer.store().get("interview", accepted).getIntValue("status"));
        ProgramRunner.back(detail);
        program.returnAndResume(list, detail);
        assertTrue(ProgramRunner.screen(list), ProgramRunner.screen(list).contains("[Java开发工程师] [10-15K] [已取消]"));

        // 拒绝
        ProgramRunner.tap(list, "测试工程师");
        Activity rejecting = program.follow();
        rejecting.findViewById(R.id.tv_interview_reject).performClick();
        ProgramRunner.tapAlert(DialogInterface.BUTTON_POSITIVE);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(rejecting).contains("[已拒绝]"));
        assertEquals(BackendServer.IV_REJECT, BackendServer.store().get("interview", rejected).getIntValue("status"));
        ProgramRunner.back(rejecting);
        program.returnAndResume(list, rejecting);

        // 马上开始的面试: 接受后已不能取消; 面试后Boss评价, 求职者再评价
        ProgramRunner.tap(list, "运维工程师");
        Activity today = program.follow();
        today.findViewById(R.id.tv_interview_accept).performClick();
        // For this interview the Store status is awaited rather than the screen. An extra 500 ms
        // idle follows before the cancel button's visibility is read.
        ProgramRunner.idleUntil(() -> BackendServer.store().get("interview", soon).getIntValue("status") == BackendServer.IV_ACCEPT);
        ProgramRunner.idle(500);
        assertEquals(View.GONE, today.findViewById(R.id.tv_cancel_interview).getVisibility());
        ProgramRunner.back(today);
        program.returnAndResume(list, today);
        // The start time is read back from the Store and parsed by ms. The boss comment and the
        // hunter's popup come only after the clock has passed it.
        long start = ms(BackendServer.store().get("interview", soon).getString("interviewTime"));
        ProgramRunner.idleUntil(() -> System.currentTimeMillis() > start);
        ProgramRunner.api("api/interview/boss/comment", "token", boss, "id", soon, "comment", "基础扎实");
        ProgramRunner.tap(list, "运维工程师");
        Activity done = program.follow();
        // Reopening the finished interview is expected to show a comment popup, whose text is
        // filled in and saved.
        PopupWindow popup = ProgramRunner.popup();
        ((EditText) popup.getContentView().findViewById(R.id.cet_interview_comment)).setText("面试官很专业");
        popup.getContentView().findViewById(R.id.tv_save).performClick();
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(done).contains("[面试评价:面试官很专业]"));
        assertEquals("面试官很专业", BackendServer.store().get("interview", soon).getString("userRemark"));

        // Boss 收到的聊天消息
        String jhAccount = BaseConstant.getJobHunterImAccount(jh);
        // "".split("\n") has length 1, so at least 4 pieces means at least four lines. The exact
        // comparison then fixes their order: accept, cancel, reject, accept.
        ProgramRunner.idleUntil(() -> messagesTo(ProgramRunner.userId("13960000001")).split("\n").length >= 4);
        assertEquals(jhAccount + ": 已接受面试邀请\n" + jhAccount + ": 已取消面试\n" + jhAccount + ": 已拒绝面试邀请\n"
                + jhAccount + ": 已接受面试邀请\n", messagesTo(ProgramRunner.userId("13960000001")));
    }

    // ---------------------------------------------------------------------------------------------

    /** The boss (another device) invites the job hunter to an interview at the time; returns its id. */
    private static long invite(String token, long jobHunterId, long jobId, long time) {
        JSONObject interview = (JSONObject) ProgramRunner.api("api/interview/save", "token", token, "jobHunterId", jobHunterId,
                "jobId", jobId, "interviewTime", time, "address", "软件园1号A座", "addressLng", 113.95, "addressLat", 22.54,
                "remark", "请携带简历");
        return interview.getLongValue("id");
    }

    /** The chat messages the boss's device receives (polled as the boss, from the start), as "from: content" lines. */
    private static String messagesTo(long bossId) {
        StringBuilder lines = new StringBuilder();
        for (Object m : ProgramRunner.imPoll(bossId, 2).getJSONArray("messages")) {
            // Each message becomes one "from: content" line, with from being the sender's IM
            // account.
            lines.append(((JSONObject) m).getString("from")).append(": ").append(((JSONObject) m).getString("content")).append('\n');
        }
        return lines.toString();
    }

    private static long ms(String time) {
        // The time is parsed with Store.TIME and read in the system default zone. This gives epoch
        // milliseconds comparable with System.currentTimeMillis.
        return LocalDateTime.parse(time, Store.TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
