package com.pm.product.zp.im;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.ui.common.NotifyListActivity;
import com.pm.product.zp.ui.jobhunter.JobDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import backend.ImSide;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the chat jobs rest on: what the open chat takes in, history on login, one job card per job, the notice item. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void theOpenChatTakesOnlyItsPartnersMessagesAndTypingAndReadsThemAtOnce() {
        long bossA = userId(ProgramRunner.signUpBoss("13970000001", "甲总", "甲科技"));
        long bossB = userId(ProgramRunner.signUpBoss("13970000002", "乙总", "乙科技"));
        long jhId = userId(ProgramRunner.signUpJobHunter("13970000003", "丙三"));
        // 登录前收到的消息：登录后计入未读，不发通知
        send(bossA, "jh_" + jhId, "之前的消息");
        Activity main = program.login("13970000003");
        assertTrue(ProgramRunner.screen(main) + " / " + ProgramRunner.screen(program.top()), main instanceof com.pm.product.zp.ui.jobhunter.MainJobHunterActivity);
        TextView badge = (TextView) main.findViewById(R.id.tv_message_unread);
        main.findViewById(R.id.ll_tab_message).performClick();
        shows(main, "[之前的消息]");
        int before = Integer.parseInt(badge.getText().toString());
        assertNull(notification("之前的消息"));

        NimUIKit.startP2PSession(main, BaseConstant.getBossImAccount(bossA));
        Activity chat = program.follow();
        shows(chat, "[之前的消息]");
        assertTrue(ProgramRunner.idleUntil(() -> Integer.parseInt("0" + badge.getText()) == before - 1 || badge.getVisibility() == View.GONE));

        send(bossA, "jh_" + jhId, "甲的新消息");
        send(bossB, "jh_" + jhId, "乙的新消息");
        notify(bossB, "jh_" + jhId, "{\"id\":1}");
        assertTrue(ProgramRunner.idleUntil(() -> notification("乙的新消息") != null));
        shows(chat, "[甲的新消息]");
        assertFalse(ProgramRunner.screen(chat).contains("乙的新消息"));
        assertNull(notification("甲的新消息"));
        assertFalse("对方正在输入...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(poll(jhId, 1).getJSONObject("unread").containsKey("boss_" + bossB));
        assertFalse(poll(jhId, 1).getJSONObject("unread").containsKey("boss_" + bossA));

        // 对方正在输入
        notify(bossA, "jh_" + jhId, "{\"id\":1}");
        assertTrue(ProgramRunner.idleUntil(() -> "对方正在输入...".equals(ShadowToast.getTextOfLatestToast())));
        // 自己输入时告诉对方
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("好");
        JSONObject typing = new JSONObject();
        assertTrue(ProgramRunner.idleUntil(() -> {
            JSONArray notes = poll(bossA, 2).getJSONArray("notifications");
            for (int i = 0; i < notes.size(); i++) {
                if (("jh_" + jhId).equals(notes.getJSONObject(i).getString("from"))) {
                    typing.putAll(JSONObject.parseObject(notes.getJSONObject(i).getString("content")));
                }
            }
            return !typing.isEmpty();
        }));
        assertEquals(1, typing.getIntValue("id"));
    }

    @Test
    public void talkingAgainAboutTheSameJobAddsNoSecondJobCard() {
        String bossToken = ProgramRunner.signUpBoss("13970000004", "丁总", "丁科技");
        long bossId = userId(bossToken);
        long jobId = publishJob(bossToken, "Android工程师");
        ProgramRunner.signUpJobHunter("13970000005", "戊五");
        Activity main = program.login("13970000005");

        for (int i = 0; i < 2; i++) {
            JobDetailActivity.startActivity(main, jobId);
            Activity detail = program.follow();
            detail.findViewById(R.id.tv_communication).performClick();
            Activity chat = program.follow();
            assertTrue(ProgramRunner.screen(chat), chat instanceof P2PMessageActivity);
            shows(chat, "[Android工程师]");
            chat.findViewById(R.id.iv_back).performClick();
            detail.finish();
        }
        int cards = 0;
        JSONArray messages = poll(bossId, 2).getJSONArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            cards += "custom".equals(messages.getJSONObject(i).getString("type")) ? 1 : 0;
        }
        assertEquals(1, cards);
    }

    @Test
    public void theSystemNoticeItemOfTheRecentListOpensTheNoticeList() {
        ProgramRunner.signUpJobHunter("13970000006", "己六");
        Activity main = program.login("13970000006");
        main.findViewById(R.id.ll_tab_message).performClick();
        shows(main, "[系统通知]", "[欢迎加入职场专列]");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recent_contacts_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("[系统通知]")) {
                list.getChildAt(i).performClick();
            }
        }
        Activity notices = program.follow();
        assertTrue(ProgramRunner.screen(notices), notices instanceof NotifyListActivity);
    }

    private static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        return null;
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
                "positionSecondId", 102, "positionId", 10201, "positionName", name, "workAddress", "南山区科技园",
                "addressLat", 22.54, "addressLng", 113.95, "provinceId", 3, "cityId", 302, "countyId", 30201,
                "jobNature", 2, "salaryId", 4, "experienceId", 2, "educationId", 3, "jobRemark", "岗位职责",
                "recruitingCount", 1, "skillIds", "")).getLongValue("id");
    }

    /** A boss, played as another device, sends a text message. */
    private static void send(long bossId, String to, String text) {
        JSONObject msg = new JSONObject();
        msg.put("uuid", UUID.randomUUID().toString());
        msg.put("to", to);
        msg.put("type", "text");
        msg.put("content", text);
        msg.put("time", System.currentTimeMillis());
        im("im/send", ImSide.account(bossId, 2).fluentPut("msg", msg));
    }

    /** A boss, played as another device, sends a custom notification (a command). */
    private static void notify(long bossId, String to, String content) {
        im("im/notify", ImSide.account(bossId, 2).fluentPut("to", to).fluentPut("content", content));
    }

    private static JSONObject poll(long userId, int role) {
        return im("im/poll", ImSide.account(userId, role).fluentPut("after", 0));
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
