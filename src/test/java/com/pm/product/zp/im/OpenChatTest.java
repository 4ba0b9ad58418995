package com.pm.product.zp.im;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.ui.boss.JobHunterDetailActivity;
import com.pm.product.zp.ui.jobhunter.JobDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import backend.ImSide;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a chat: from a job's detail (with the job card), a job hunter's detail, and a notification. */
@RunWith(RobolectricTestRunner.class)
public class OpenChatTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void jobHunterStartsFromJobDetailAndBothSidesGetTheJobCard() {
        String bossToken = ProgramRunner.signUpBoss("13920000001", "赵总", "星河科技");
        long bossId = userId(bossToken);
        long jobId = publishJob(bossToken, "Java工程师");
        long jhId = userId(ProgramRunner.signUpJobHunter("13920000002", "钱一"));
        Activity main = program.login("13920000002");

        JobDetailActivity.startActivity(main, jobId);
        Activity detail = program.follow();
        detail.findViewById(R.id.tv_communication).performClick();
        Activity chat = program.follow();

        assertTrue(chat instanceof P2PMessageActivity);
        shows(chat, "[赵总]", "[Java工程师]", "发起的沟通]");
        JSONArray bossSide = poll(bossId, 2);
        JSONObject card = bossSide.getJSONObject(bossSide.size() - 1);
        assertEquals("jh_" + jhId, card.getString("from"));
        assertEquals(jobId, card.getJSONObject("ext").getJSONObject("customer_im_data").getLongValue("jobId"));
    }

    @Test
    public void bossStartsFromJobHunterDetail() {
        long jhId = userId(ProgramRunner.signUpJobHunter("13920000003", "孙二"));
        String bossToken = ProgramRunner.signUpBoss("13920000004", "周总", "远山科技");
        long bossId = userId(bossToken);
        // 认证后才能发起沟通
        ProgramRunner.api("api/boos/authentication", "token", bossToken, "realName", "周远", "idCard", "11010119900307123X",
                "idCardPhoto", "id.png", "businessLicense", "license.png");
        Activity main = program.login("13920000004");

        JobHunterDetailActivity.startActivity(main, jhId);
        Activity detail = program.follow();
        detail.findViewById(R.id.tv_communication).performClick();
        Activity chat = program.follow();

        assertTrue(chat instanceof P2PMessageActivity);
        shows(chat, "[孙二]", "发起沟通]");
        JSONArray jobHunterSide = poll(jhId, 1);
        assertEquals("boss_" + bossId, jobHunterSide.getJSONObject(jobHunterSide.size() - 1).getString("from"));
    }

    @Test
    public void tappingTheNotificationOfANewMessageOpensTheChat() {
        long bossId = userId(ProgramRunner.signUpBoss("13920000005", "吴总", "青松科技"));
        long jhId = userId(ProgramRunner.signUpJobHunter("13920000006", "郑三"));
        program.login("13920000006");
        assertTrue(ProgramRunner.idleUntil(() -> poll(jhId, 1) != null));

        send(bossId, 2, "jh_" + jhId, "你好，方便聊聊吗？");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(ProgramRunner.idleUntil(() -> notification(manager, "你好，方便聊聊吗？") != null));
        Notification notification = notification(manager, "你好，方便聊聊吗？");
        // 第一次来信的对方，通知上也是他的名字而不是 IM 帐号
        assertEquals("吴总", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));

        Activity chat = program.start(shadowOf(notification.contentIntent).getSavedIntent());

        assertTrue(chat instanceof P2PMessageActivity);
        shows(chat, "[吴总]", "[你好，方便聊聊吗？]");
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

    private static Notification notification(NotificationManager manager, String text) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        return null;
    }

    private static long userId(String token) {
        return ((JSONObject) ProgramRunner.api("api/user/info", "token", token)).getJSONObject("userInfo").getLongValue("id");
    }

    private static long publishJob(String bossToken, String name) {
        return ((JSONObject) ProgramRunner.api("api/publish/job/add", "token", bossToken, "positionStairId", 1,
                "positionSecondId", 101, "positionId", 10101, "positionName", name, "workAddress", "南山区科技园",
                "addressLat", 22.54, "addressLng", 113.95, "provinceId", 3, "cityId", 302, "countyId", 30201,
                "jobNature", 2, "salaryId", 4, "experienceId", 2, "educationId", 3, "jobRemark", "负责后端开发",
                "recruitingCount", 2, "skillIds", "")).getLongValue("id");
    }

    /** The partner, played as another device: sends a text message over the IM side. */
    private static void send(long userId, int role, String to, String text) {
        JSONObject msg = new JSONObject();
        msg.put("uuid", UUID.randomUUID().toString());
        msg.put("to", to);
        msg.put("type", "text");
        msg.put("content", text);
        msg.put("time", System.currentTimeMillis());
        JSONObject body = ImSide.account(userId, role);
        body.put("msg", msg);
        im("im/send", body);
    }

    /** Every message of a user's IM account, as the partner's device would receive it. */
    private static JSONArray poll(long userId, int role) {
        JSONObject body = ImSide.account(userId, role);
        body.put("after", 0);
        return im("im/poll", body).getJSONArray("messages");
    }

    private static JSONObject im(String path, JSONObject body) {
        try {
            okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(com.pm.product.zp.base.BaseConstant.SERVER_URL + path)
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build()).execute();
            JSONObject reply = JSONObject.parseObject(response.body().string());
            assertEquals(0, reply.getIntValue("code"));
            return reply;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
