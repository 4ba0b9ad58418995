/*
 * Runs a job hunter's app against a boss who exists only on the backend, sending and reading IM
 * messages through ProgramRunner helpers. The IM accounts are jh_ plus the job hunter's user id
 * and boss_ plus the boss's user id, both taken from sign-up tokens. Each test waits until
 * NimUIKit's account is the job hunter's before any message is sent.
 */
package com.pm.product.zp.im;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Text and voice messages between a job hunter (the app) and a boss (another device), the recent list and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void aReceivedTextRaisesTheBadgeOpensFromTheRecentListAndIsAnswered() {
        long bossId = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13930000001", "冯总", "明月科技"));
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13930000002", "陈四"));
        Activity main = program.login("13930000002");
        TextView badge = (TextView) main.findViewById(R.id.tv_message_unread);
        assertTrue(ProgramRunner.idleUntil(() -> BaseConstant.getJobHunterImAccount(jhId).equals(com.pm.product.zp.im.uinfo.NimUIKit.getAccount())));

        // 未读的系统通知（欢迎加入）也计入角标
        ProgramRunner.idle(1000);
        // Worked numbers: if one notice is unread, the badge reads 3 after the two messages and 1
        // again once the chat is opened. If none is unread, the badge ends up hidden.
        int notices = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;

        // Both texts go from the boss's id straight to the job hunter's IM account on the server,
        // without passing through the app.
        ProgramRunner.imSendText(bossId, 2, "jh_" + jhId, "您好，简历已看过");
        ProgramRunner.imSendText(bossId, 2, "jh_" + jhId, "明天有空吗？");
        assertTrue(ProgramRunner.idleUntil(() -> badge.getVisibility() == View.VISIBLE
                && String.valueOf(notices + 2).equals(badge.getText().toString())));

        // The message tab lists the boss by name, with the latest text and an unread count of 2.
        main.findViewById(R.id.ll_tab_message).performClick();
        ProgramRunner.shows(main, "[冯总]", "[明天有空吗？]", "[2]");
        ProgramRunner.item(main.findViewById(R.id.recent_contacts_list), "[冯总]").performClick();
        Activity chat = program.follow();

        assertTrue(chat instanceof P2PMessageActivity);
        ProgramRunner.shows(chat, "[您好，简历已看过]", "[明天有空吗？]");
        // Opening the chat clears its two unread messages, so the badge goes back to counting the
        // notices alone.
        assertTrue(ProgramRunner.idleUntil(() -> notices == 0 ? badge.getVisibility() == View.GONE
                : String.valueOf(notices).equals(badge.getText().toString())));
        // The server also reports nothing unread for the job hunter.
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.imPoll(jhId, 1).getJSONObject("unread").isEmpty()));

        ((EditText) chat.findViewById(R.id.et_message_input)).setText("有空，上午十点可以");
        // Sending shows the text in the chat, stores it on the server from jh_ to boss_, and
        // empties the input.
        chat.findViewById(R.id.tv_send).performClick();
        ProgramRunner.shows(chat, "[有空，上午十点可以]");
        // The boss's latest stored message is read again after the wait, to check its sender and
        // receiver.
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.lastImMessage(bossId, 2).getString("content").equals("有空，上午十点可以")));
        JSONObject answer = ProgramRunner.lastImMessage(bossId, 2);
        assertEquals("jh_" + jhId, answer.getString("from"));
        assertEquals("boss_" + bossId, answer.getString("to"));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message_input)).getText().toString());
    }

    @Test
    public void voiceMessagesAreRecordedSentAndReceived() {
        long bossId = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13930000003", "褚总", "晨光科技"));
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13930000004", "卫五"));
        Activity main = program.login("13930000004");
        assertTrue(ProgramRunner.idleUntil(() -> BaseConstant.getJobHunterImAccount(jhId).equals(com.pm.product.zp.im.uinfo.NimUIKit.getAccount())));
        // Opens the chat directly with the boss's IM account instead of going through the recent
        // list.
        P2PMessageActivity.start(main, "boss_" + bossId, null, null);
        Activity chat = program.follow();

        // The voice button replaces the text input with the press-to-record view.
        chat.findViewById(R.id.iv_voice).performClick();
        View record = chat.findViewById(R.id.tv_audio_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        // Pressing, idling 2000 and releasing records a clip that the chat lists as 2 seconds.
        touch(record, MotionEvent.ACTION_DOWN);
        ProgramRunner.idle(2000);
        touch(record, MotionEvent.ACTION_UP);

        ProgramRunner.shows(chat, "[[语音] 2\"]");
        // The sent clip reaches the server with type audio and an attachment whose url starts with
        // im/file/.
        assertTrue(ProgramRunner.idleUntil(() -> "audio".equals(ProgramRunner.lastImMessage(bossId, 2).getString("type"))));
        JSONObject attach = JSONObject.parseObject(ProgramRunner.lastImMessage(bossId, 2).getString("attach"));
        assertTrue(attach.getString("url").startsWith("im/file/"));

        // The reply reuses that attachment with dur set to 5000, and the chat shows 5", so the
        // shown length comes from dur in milliseconds: 5000 / 1000 = 5.
        JSONObject voice = ProgramRunner.imMessage("audio", "").fluentPut("attach", attach.fluentPut("dur", 5000).toJSONString());
        ProgramRunner.imSend(bossId, 2, "jh_" + jhId, voice);
        ProgramRunner.shows(chat, "[[语音] 5\"]");
    }

    /**
     * Builds a touch at the view's on-screen centre, dispatches it straight to the view, then
     * recycles the event.
     */
    private static void touch(View view, int action) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
