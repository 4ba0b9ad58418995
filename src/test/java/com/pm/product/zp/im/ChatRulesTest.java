/*
 * Drives the app under Robolectric against a local backend to check chat rules from the job
 * hunter's side. A message sent before login counts as unread but raises no notification. The open
 * chat shows and reads only its own partner's messages and typing notes. Opening a job's chat
 * twice leaves one job card at the boss, and the system notice item opens the notice list. Each
 * test signs users up through ProgramRunner's static helpers first, then logs in through the rule
 * instance and drives the screens in order, because later steps read views and state that earlier
 * steps produced.
 */
package com.pm.product.zp.im;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.ui.common.NotifyListActivity;
import com.pm.product.zp.ui.jobhunter.JobDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the chat jobs rest on: what the open chat takes in, history on login, one job card per job, the notice item. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * Each test gets its own runner: login, openChat, follow and top are called on this instance,
     * while sign-ups, IM sends and polls go through static helpers.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void theOpenChatTakesOnlyItsPartnersMessagesAndTypingAndReadsThemAtOnce() {
        // Two bosses are needed: one is the open chat's partner, and the other is an outsider
        // whose traffic must stay out of that chat.
        long bossA = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13970000001", "甲总", "甲科技"));
        long bossB = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13970000002", "乙总", "乙科技"));
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13970000003", "丙三"));
        // 登录前收到的消息：登录后计入未读，不发通知
        ProgramRunner.imSendText(bossA, 2, "jh_" + jhId, "之前的消息");
        Activity main = program.login("13970000003");
        // The failure text names both the returned screen and the top screen, so a login that ends
        // anywhere but the job hunter's main screen shows where it landed.
        assertTrue(ProgramRunner.screen(main) + " / " + ProgramRunner.screen(program.top()), main instanceof com.pm.product.zp.ui.jobhunter.MainJobHunterActivity);
        TextView badge = (TextView) main.findViewById(R.id.tv_message_unread);
        main.findViewById(R.id.ll_tab_message).performClick();
        ProgramRunner.shows(main, "[之前的消息]");
        // The unread count here is the baseline; opening bossA's chat must lower it by the one
        // message bossA sent before login.
        int before = Integer.parseInt(badge.getText().toString());
        assertNull(ProgramRunner.notification("之前的消息"));

        Activity chat = program.openChat(main, BaseConstant.getBossImAccount(bossA));
        ProgramRunner.shows(chat, "[之前的消息]");
        // Prepending "0" lets an emptied badge parse as 0 instead of throwing: with before = 1 and
        // the badge text cleared, "0" + "" gives 0, which equals before - 1; a badge that is
        // hidden instead also passes.
        assertTrue(ProgramRunner.idleUntil(() -> Integer.parseInt("0" + badge.getText()) == before - 1 || badge.getVisibility() == View.GONE));

        ProgramRunner.imSendText(bossA, 2, "jh_" + jhId, "甲的新消息");
        ProgramRunner.imSendText(bossB, 2, "jh_" + jhId, "乙的新消息");
        // A typing note from bossB, who is not the open chat's partner, with the same content the
        // partner's note carries further down.
        ProgramRunner.im("im/notify", bossB, 2, "to", "jh_" + jhId, "content", "{\"id\":1}");
        // Waiting for bossB's notification shows that bossB's traffic has arrived, so the checks
        // that none of it reached the open chat cannot pass merely because it was late.
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.notification("乙的新消息") != null));
        ProgramRunner.shows(chat, "[甲的新消息]");
        // Only the partner's message enters the open chat and it raises no notification, while the
        // outsider's message becomes a notification and no typing toast appears for its note.
        assertFalse(ProgramRunner.screen(chat).contains("乙的新消息"));
        assertNull(ProgramRunner.notification("甲的新消息"));
        assertFalse("对方正在输入...".equals(ShadowToast.getTextOfLatestToast()));
        // On the server bossB's message is still unread, while bossA's was marked read as soon as
        // the open chat showed it.
        assertTrue(ProgramRunner.imPoll(jhId, 1).getJSONObject("unread").containsKey("boss_" + bossB));
        assertFalse(ProgramRunner.imPoll(jhId, 1).getJSONObject("unread").containsKey("boss_" + bossA));

        // 对方正在输入
        ProgramRunner.im("im/notify", bossA, 2, "to", "jh_" + jhId, "content", "{\"id\":1}");
        assertTrue(ProgramRunner.idleUntil(() -> "对方正在输入...".equals(ShadowToast.getTextOfLatestToast())));
        // 自己输入时告诉对方
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("好");
        // A final object the lambda can fill, since a lambda cannot assign a local; it collects
        // the content of every note in bossA's poll that came from this job hunter.
        JSONObject typing = new JSONObject();
        assertTrue(ProgramRunner.idleUntil(() -> {
            JSONArray notes = ProgramRunner.imPoll(bossA, 2).getJSONArray("notifications");
            for (int i = 0; i < notes.size(); i++) {
                if (("jh_" + jhId).equals(notes.getJSONObject(i).getString("from"))) {
                    typing.putAll(JSONObject.parseObject(notes.getJSONObject(i).getString("content")));
                }
            }
            // Keeps polling until at least one note from jh_ has reached bossA, which setting the
            // input text alone must cause.
            return !typing.isEmpty();
        }));
        // The job hunter's own typing note carries id 1, matching the note bossA sent.
        assertEquals(1, typing.getIntValue("id"));
    }

    @Test
    public void talkingAgainAboutTheSameJobAddsNoSecondJobCard() {
        String bossToken = ProgramRunner.signUpBoss("13970000004", "丁总", "丁科技");
        long bossId = ProgramRunner.userIdByToken(bossToken);
        long jobId = ProgramRunner.openJob(bossToken, "Android工程师");
        ProgramRunner.signUpJobHunter("13970000005", "戊五");
        Activity main = program.login("13970000005");

        // Two rounds through the job detail and its communicate button; each round leaves the chat
        // and finishes the detail, so the next round opens both afresh.
        for (int i = 0; i < 2; i++) {
            JobDetailActivity.startActivity(main, jobId);
            Activity detail = program.follow();
            detail.findViewById(R.id.tv_communication).performClick();
            Activity chat = program.follow();
            assertTrue(ProgramRunner.screen(chat), chat instanceof P2PMessageActivity);
            ProgramRunner.shows(chat, "[Android工程师]");
            chat.findViewById(R.id.iv_back).performClick();
            detail.finish();
        }
        // Counts the custom-type messages the boss received; after two rounds exactly one must be
        // there.
        int cards = 0;
        JSONArray messages = ProgramRunner.imPoll(bossId, 2).getJSONArray("messages");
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
        // A freshly signed-up job hunter's recent list already holds the system notice item with
        // the welcome text.
        ProgramRunner.shows(main, "[系统通知]", "[欢迎加入职场专列]");
        // item finds the recent-list row showing the notice text; tapping it must start the notice
        // list screen.
        ProgramRunner.item(main.findViewById(R.id.recent_contacts_list), "[系统通知]").performClick();
        Activity notices = program.follow();
        assertTrue(ProgramRunner.screen(notices), notices instanceof NotifyListActivity);
    }
}
