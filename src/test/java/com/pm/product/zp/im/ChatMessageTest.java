package com.pm.product.zp.im;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import backend.ImSide;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Text and voice messages between a job hunter (the app) and a boss (another device), the recent list and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void aReceivedTextRaisesTheBadgeOpensFromTheRecentListAndIsAnswered() {
        long bossId = userId(ProgramRunner.signUpBoss("13930000001", "冯总", "明月科技"));
        long jhId = userId(ProgramRunner.signUpJobHunter("13930000002", "陈四"));
        Activity main = program.login("13930000002");
        TextView badge = (TextView) main.findViewById(R.id.tv_message_unread);
        assertTrue(ProgramRunner.idleUntil(() -> BaseConstant.getJobHunterImAccount(jhId).equals(com.pm.product.zp.im.uinfo.NimUIKit.getAccount())));

        // 未读的系统通知（欢迎加入）也计入角标
        ProgramRunner.idle(1000);
        int notices = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;

        send(bossId, 2, "jh_" + jhId, text("您好，简历已看过"));
        send(bossId, 2, "jh_" + jhId, text("明天有空吗？"));
        assertTrue(ProgramRunner.idleUntil(() -> badge.getVisibility() == View.VISIBLE
                && String.valueOf(notices + 2).equals(badge.getText().toString())));

        main.findViewById(R.id.ll_tab_message).performClick();
        shows(main, "[冯总]", "[明天有空吗？]", "[2]");
        click((RecyclerView) main.findViewById(R.id.recent_contacts_list), "[冯总]");
        Activity chat = program.follow();

        assertTrue(chat instanceof P2PMessageActivity);
        shows(chat, "[您好，简历已看过]", "[明天有空吗？]");
        assertTrue(ProgramRunner.idleUntil(() -> notices == 0 ? badge.getVisibility() == View.GONE
                : String.valueOf(notices).equals(badge.getText().toString())));
        assertTrue(ProgramRunner.idleUntil(() -> poll(jhId, 1).getJSONObject("unread").isEmpty()));

        ((EditText) chat.findViewById(R.id.et_message_input)).setText("有空，上午十点可以");
        chat.findViewById(R.id.tv_send).performClick();
        shows(chat, "[有空，上午十点可以]");
        assertTrue(ProgramRunner.idleUntil(() -> last(poll(bossId, 2)).getString("content").equals("有空，上午十点可以")));
        JSONObject answer = last(poll(bossId, 2));
        assertEquals("jh_" + jhId, answer.getString("from"));
        assertEquals("boss_" + bossId, answer.getString("to"));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message_input)).getText().toString());
    }

    @Test
    public void voiceMessagesAreRecordedSentAndReceived() {
        long bossId = userId(ProgramRunner.signUpBoss("13930000003", "褚总", "晨光科技"));
        long jhId = userId(ProgramRunner.signUpJobHunter("13930000004", "卫五"));
        Activity main = program.login("13930000004");
        assertTrue(ProgramRunner.idleUntil(() -> BaseConstant.getJobHunterImAccount(jhId).equals(com.pm.product.zp.im.uinfo.NimUIKit.getAccount())));
        P2PMessageActivity.start(main, "boss_" + bossId, null, null);
        Activity chat = program.follow();

        chat.findViewById(R.id.iv_voice).performClick();
        View record = chat.findViewById(R.id.tv_audio_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        touch(record, MotionEvent.ACTION_DOWN);
        ProgramRunner.idle(2000);
        touch(record, MotionEvent.ACTION_UP);

        shows(chat, "[[语音] 2\"]");
        assertTrue(ProgramRunner.idleUntil(() -> "audio".equals(last(poll(bossId, 2)).getString("type"))));
        JSONObject attach = JSONObject.parseObject(last(poll(bossId, 2)).getString("attach"));
        assertTrue(attach.getString("url").startsWith("im/file/"));

        JSONObject voice = new JSONObject();
        voice.put("uuid", UUID.randomUUID().toString());
        voice.put("type", "audio");
        voice.put("content", "");
        voice.put("attach", attach.fluentPut("dur", 5000).toJSONString());
        voice.put("time", System.currentTimeMillis());
        send(bossId, 2, "jh_" + jhId, voice);
        shows(chat, "[[语音] 5\"]");
    }

    private static JSONObject text(String content) {
        JSONObject msg = new JSONObject();
        msg.put("uuid", UUID.randomUUID().toString());
        msg.put("type", "text");
        msg.put("content", content);
        msg.put("time", System.currentTimeMillis());
        return msg;
    }

    private static void touch(View view, int action) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks the item of a list that shows the text. */
    private static void click(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (texts(item).contains(text)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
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

    private static JSONObject last(JSONObject poll) {
        JSONArray messages = poll.getJSONArray("messages");
        return messages.getJSONObject(messages.size() - 1);
    }

    /** The partner, played as another device: sends a message over the IM side. */
    private static void send(long userId, int role, String to, JSONObject msg) {
        msg.put("to", to);
        JSONObject body = ImSide.account(userId, role);
        body.put("msg", msg);
        im("im/send", body);
    }

    /** What a user's IM account receives from the start: {messages, unread, ...}. */
    private static JSONObject poll(long userId, int role) {
        JSONObject body = ImSide.account(userId, role);
        body.put("after", 0);
        return im("im/poll", body);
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
