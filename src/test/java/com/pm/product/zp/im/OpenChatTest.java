/*
 * Checks the ways into the P2P chat screen. A job hunter's communicate button on a job's detail
 * opens it and also sends the boss a job card for that job. A certified boss's communicate button
 * on a job hunter's detail opens it too, and so does the content intent of a new-message
 * notification. A second chat start while a chat is on top must be handed to the existing screen.
 * lastImMessage reads the latest message a side received, to see who sent what.
 */
package com.pm.product.zp.im;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.ui.boss.JobHunterDetailActivity;
import com.pm.product.zp.ui.jobhunter.JobDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        long bossId = ProgramRunner.userIdByToken(bossToken);
        long jobId = ProgramRunner.openJob(bossToken, "Java工程师");
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13920000002", "钱一"));
        Activity main = program.login("13920000002");

        JobDetailActivity.startActivity(main, jobId);
        Activity detail = program.follow();
        detail.findViewById(R.id.tv_communication).performClick();
        Activity chat = program.follow();

        assertTrue(chat instanceof P2PMessageActivity);
        // The chat must show the boss's name, the job title and the line about who started the
        // talk.
        ProgramRunner.shows(chat, "[赵总]", "[Java工程师]", "发起的沟通]");
        // The boss's latest message is the card: it comes from jh_ and carries the job's id under
        // the app's custom data key in ext.
        JSONObject card = ProgramRunner.lastImMessage(bossId, 2);
        assertEquals("jh_" + jhId, card.getString("from"));
        assertEquals(jobId, card.getJSONObject("ext").getJSONObject(BaseConstant.CUSTOMER_IM_DATA).getLongValue("jobId"));
    }

    @Test
    public void bossStartsFromJobHunterDetail() {
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13920000003", "孙二"));
        String bossToken = ProgramRunner.signUpBoss("13920000004", "周总", "远山科技");
        long bossId = ProgramRunner.userIdByToken(bossToken);
        // 认证后才能发起沟通
        ProgramRunner.api("api/boos/authentication", "token", bossToken, "realName", "周远", "idCard", "11010119900307123X",
                "idCardPhoto", "id.png", "businessLicense", "license.png");
        Activity main = program.login("13920000004");

        JobHunterDetailActivity.startActivity(main, jhId);
        Activity detail = program.follow();
        detail.findViewById(R.id.tv_communication).performClick();
        Activity chat = program.follow();

        assertTrue(chat instanceof P2PMessageActivity);
        ProgramRunner.shows(chat, "[孙二]", "发起沟通]");
        // The job hunter's latest message comes from the boss's boss_ account, sent when the boss
        // tapped communicate.
        assertEquals("boss_" + bossId, ProgramRunner.lastImMessage(jhId, 1).getString("from"));
    }

    @Test
    public void tappingTheNotificationOfANewMessageOpensTheChat() {
        long bossId = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13920000005", "吴总", "青松科技"));
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13920000006", "郑三"));
        program.login("13920000006");
        // Waits until a poll for the job hunter's account returns a result before the boss's
        // message is sent.
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.imPoll(jhId, 1) != null));

        ProgramRunner.imSendText(bossId, 2, "jh_" + jhId, "你好，方便聊聊吗？");
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.notification("你好，方便聊聊吗？") != null));
        Notification notification = ProgramRunner.notification("你好，方便聊聊吗？");
        // 第一次来信的对方，通知上也是他的名字而不是 IM 帐号
        assertEquals("吴总", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));

        // The notification's saved content intent is started as it is, as a tap would start it,
        // and must open the chat with that boss.
        Activity chat = program.start(shadowOf(notification.contentIntent).getSavedIntent());

        assertTrue(chat instanceof P2PMessageActivity);
        ProgramRunner.shows(chat, "[吴总]", "[你好，方便聊聊吗？]");
    }

    @Test
    public void aChatOnTopIsReusedForTheNextPartner() {
        long firstBossId = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13920000007", "王总", "白云科技"));
        long secondBossId = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13920000008", "冯总", "红叶科技"));
        ProgramRunner.signUpJobHunter("13920000009", "陈四");
        Activity main = program.login("13920000009");
        NimUIKit.startP2PSession(main, "boss_" + firstBossId);
        // startP2PSession only queues an intent; building the activity from that intent with setup
        // creates and shows the first chat.
        ActivityController<P2PMessageActivity> chat = Robolectric.buildActivity(P2PMessageActivity.class, nextStartedActivity()).setup();
        ProgramRunner.shows(chat.get(), "[王总]");

        // 聊天界面在最上面时，SINGLE_TOP 把下一个聊天交给它
        NimUIKit.startP2PSession(chat.get(), "boss_" + secondBossId);
        // Hands the second intent to the existing chat as a new intent, as SINGLE_TOP delivers it
        // on a device; the chat must then start a screen for the new partner and finish itself.
        chat.newIntent(nextStartedActivity());

        ProgramRunner.shows(program.follow(), "[冯总]");
        assertTrue(chat.get().isFinishing());
    }

    /**
     * Takes the next started intent out of the Robolectric queue, so consecutive calls return
     * different intents.
     */
    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
