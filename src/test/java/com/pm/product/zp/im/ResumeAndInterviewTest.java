package com.pm.product.zp.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.uinfo.NimUIKit;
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

import java.util.UUID;

import backend.BackendServer;
import backend.ImSide;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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
        long bossId = userId(bossToken);
        publishJob(bossToken, "测试工程师");
        String jhToken = ProgramRunner.signUpJobHunter("13960000002", "何九");
        long jhId = userId(jhToken);
        ProgramRunner.api("api/resume/file/save", "token", jhToken, "resumePath", "files/cv.pdf", "fileName", "何九的简历.pdf", "fileSize", 1024);
        Activity main = program.login("13960000002");
        NimUIKit.startP2PSession(main, BaseConstant.getBossImAccount(bossId));
        Activity chat = program.follow();

        assertTrue(ProgramRunner.idleUntil(() -> {
            chat.findViewById(R.id.rl_btn_resume).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();

        shows(chat, "[向职位：测试工程师 投递了简历]");
        assertEquals(1, BackendServer.store().rows("sendCv", r -> r.getLongValue("jobHunterId") == jhId).size());
        JSONObject received = last(poll(bossId, 2));
        assertEquals("jh_" + jhId, received.getString("from"));
        assertEquals("测试工程师", received.getJSONObject("ext").getJSONObject(BaseConstant.CUSTOMER_IM_DATA).getString("jobName"));
    }

    @Test
    public void theBossInvitesToAnInterviewAndWithdrawsIt() {
        String bossToken = ProgramRunner.signUpBoss("13960000003", "吕总", "北斗科技");
        publishJob(bossToken, "产品经理");
        long jhId = userId(ProgramRunner.signUpJobHunter("13960000004", "施十"));
        Activity main = program.login("13960000003");
        NimUIKit.startP2PSession(main, BaseConstant.getJobHunterImAccount(jhId));
        Activity chat = program.follow();
        assertTrue(ProgramRunner.screen(chat), chat instanceof com.pm.product.zp.im.session.activity.P2PMessageActivity);

        chat.findViewById(R.id.rl_btn_interview).performClick();
        Activity create = program.follow();
        assertTrue(create instanceof CreateInvitedInterviewActivity);
        shows(create, "[施十]", "[产品经理]");
        create.findViewById(R.id.tv_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
        create.findViewById(R.id.tv_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
        create.findViewById(R.id.tv_address).performClick();
        // 地址页返回所选地址
        Intent editAddress = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddressInfo address = new AddressInfo();
        address.setAddress("南山区科技园1号");
        address.setProvinceId(3);
        address.setCityId(302);
        address.setCountyId(30201);
        shadowOf(create).receiveResult(editAddress, Activity.RESULT_OK, new Intent().putExtra(BaseConstant.RESPONSE_DATA, address));
        create.findViewById(R.id.tv_send_invited).performClick();
        program.follow();

        assertTrue(create.isFinishing());
        shows(chat, "[面试邀请：产品经理]");
        JSONObject interview = BackendServer.store().first("interview", r -> r.getLongValue("userId") == jhId);
        assertEquals("南山区科技园1号", interview.getString("address"));
        JSONObject invitation = last(poll(jhId, 1));
        assertEquals("面试邀请：产品经理", invitation.getString("content"));
        assertEquals(interview.getLongValue("id"), invitation.getJSONObject("ext").getJSONObject(BaseConstant.CUSTOMER_IM_DATA).getLongValue("id"));

        // 点面试消息进入详情，撤回邀请
        message(chat, "[面试邀请：产品经理]").performClick();
        Activity detail = program.follow();
        assertTrue(detail instanceof BossInterviewDetailActivity);
        shows(detail, "[施十]");
        detail.findViewById(R.id.tv_cancel_interview).performClick();
        shows(chat, "[已撤回面试邀请]");
        assertEquals(InvitedInterviewRecord.INTERVIEW_STATUS_WITHDRAW, interview.getIntValue("status"));
        assertEquals("已撤回面试邀请", last(poll(jhId, 1)).getString("content"));
    }

    @Test
    public void theJobHunterAcceptsThenCancelsAnInvitationFromTheChat() {
        String bossToken = ProgramRunner.signUpBoss("13960000005", "孔总", "东方科技");
        long bossId = userId(bossToken);
        long jobId = publishJob(bossToken, "UI设计师");
        long jhId = userId(ProgramRunner.signUpJobHunter("13960000006", "曹一"));
        // boss 在另一台设备上发出面试邀请
        JSONObject record = (JSONObject) ProgramRunner.api("api/interview/save", "token", bossToken, "jobId", jobId, "bossId", bossId,
                "jobHunterId", jhId, "interviewTime", System.currentTimeMillis() + 2 * 86400000L, "address", "福田区中心路8号",
                "provinceId", 3, "cityId", 302, "countyId", 30202, "remark", "带上作品集");
        JSONObject invitation = new JSONObject();
        invitation.put("uuid", UUID.randomUUID().toString());
        invitation.put("to", BaseConstant.getJobHunterImAccount(jhId));
        invitation.put("type", "custom");
        invitation.put("content", "面试邀请：UI设计师");
        invitation.put("attach", "{\"type\":13}");
        invitation.put("ext", new JSONObject().fluentPut(BaseConstant.CUSTOMER_IM_DATA, record));
        invitation.put("time", System.currentTimeMillis());
        im("im/send", ImSide.account(bossId, 2).fluentPut("msg", invitation));

        Activity main = program.login("13960000006");
        NimUIKit.startP2PSession(main, BaseConstant.getBossImAccount(bossId));
        Activity chat = program.follow();
        shows(chat, "[面试邀请：UI设计师]");
        message(chat, "[面试邀请：UI设计师]").performClick();
        Activity detail = program.follow();
        assertTrue(detail instanceof JobHunterInterviewDetailActivity);

        shows(detail, "[UI设计师]");
        detail.findViewById(R.id.tv_interview_accept).performClick();
        shows(chat, "[已接受面试邀请]");
        JSONObject stored = BackendServer.store().get("interview", record.getLongValue("id"));
        assertEquals(InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT, stored.getIntValue("status"));
        JSONObject answer = last(poll(bossId, 2));
        assertEquals("已接受面试邀请", answer.getString("content"));
        assertEquals(InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT,
                answer.getJSONObject("ext").getJSONObject(BaseConstant.CUSTOMER_IM_DATA).getIntValue("status"));

        // 面试前一天之前可以取消
        assertTrue(ProgramRunner.idleUntil(() -> detail.findViewById(R.id.tv_cancel_interview).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.tv_cancel_interview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(chat, "[已取消面试]");
        assertEquals(InvitedInterviewRecord.INTERVIEW_STATUS_CANCEL, stored.getIntValue("status"));
        assertEquals("已取消面试", last(poll(bossId, 2)).getString("content"));
    }

    /** The body of the last message of the chat that shows the text. */
    private static View message(Activity chat, String text) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_list_view);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i).findViewById(R.id.nim_message_item_text_body);
            }
        }
        throw new AssertionError("no message " + text + " in " + texts(list));
    }

    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Waits until the screen shows every text; fails with what it shows. */
    private static void shows(Activity activity, String... texts) {
        boolean shown = ProgramRunner.idleUntil(() -> {
            String screen = ProgramRunner.screen(activity);
            for (String text : texts) {
                if (!screen.contains(text)) {
                    return false;
                }
            }
            return true;
        });
        assertTrue(ProgramRunner.screen(activity), shown);
    }

    private static long userId(String token) {
        return ((JSONObject) ProgramRunner.api("api/user/info", "token", token)).getJSONObject("userInfo").getLongValue("id");
    }

    private static long publishJob(String bossToken, String name) {
        return ((JSONObject) ProgramRunner.api("api/publish/job/add", "token", bossToken, "positionStairId", 1,
                "positionSecondId", 101, "positionId", 10101, "positionName", name, "workAddress", "南山区科技园",
                "addressLat", 22.54, "addressLng", 113.95, "provinceId", 3, "cityId", 302, "countyId", 30201,
                "jobNature", 2, "salaryId", 4, "experienceId", 2, "educationId", 3, "jobRemark", "岗位职责",
                "recruitingCount", 2, "skillIds", "")).getLongValue("id");
    }

    private static JSONObject last(JSONArray messages) {
        return messages.getJSONObject(messages.size() - 1);
    }

    /** Every message of a user's IM account, as the partner's device receives it. */
    private static JSONArray poll(long userId, int role) {
        return im("im/poll", ImSide.account(userId, role).fluentPut("after", 0)).getJSONArray("messages");
    }

    private static JSONObject im(String path, JSONObject body) {
        try {
            okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(BaseConstant.SERVER_URL + path)
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build()).execute();
            JSONObject reply = JSONObject.parseObject(response.body().string());
            assertEquals(0, reply.getIntValue("code"));
            return reply;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
