/*
 * Checks where a tapped status-bar notification leads. A job hunter gets a welcome notice and then
 * a chat message, and each one is found by its text in the notification manager's list. Each is
 * tapped by starting the intent saved in its PendingIntent. A tap made with nobody logged in must
 * end on the login screen. waitForNotification fills a one-slot array from inside its polling
 * lambda, and tap hands the saved intent to the program rule, which starts the screen it names.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a status-bar notification goes through NotificationEntranceActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationEntranceTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void aChatMessageOpensTheChatAndANoticeOpensTheNoticeList() throws Exception {
        // Sign-up returns a token, and the store's token map turns it into the user id that the IM
        // send and the IM account helper need.
        long bossId = BackendServer.store().tokens.get(ProgramRunner.signUpBoss("13900000071", "王经理", "星辰科技"));
        long jobHunterId = BackendServer.store().tokens.get(ProgramRunner.signUpJobHunter("13800000071", "张三"));
        program.login("13800000071");
        // the welcome notice (new job hunter) queued at sign-up comes with the first poll
        Notification notice = waitForNotification("欢迎加入职场专列");

        // the boss writes; the message shows in the status bar and its tap opens the chat with him
        ProgramRunner.imSendText(bossId, 2, BaseConstant.getJobHunterImAccount(jobHunterId), "你好，方便聊聊吗");
        // The welcome notice was captured earlier and is tapped only after the chat, so both
        // notifications must still be in the manager's list at that point.
        Activity chat = tap(waitForNotification("你好，方便聊聊吗"));
        String screen = ProgramRunner.screen(chat);
        assertTrue(screen, chat instanceof P2PMessageActivity);
        // The chat screen opens before its contents load, so the screen is read again once the
        // sender's name appears, instead of reusing the text taken for the type check.
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(chat).contains("王经理"));
        screen = ProgramRunner.screen(chat);
        assertTrue(screen, screen.contains("你好，方便聊聊吗"));
        assertTrue(screen, screen.contains("王经理"));

        // a tap on the notice opens the notice list
        Activity list = tap(notice);
        screen = ProgramRunner.screen(list);
        assertTrue(screen, list instanceof NotifyListActivity);
        assertTrue(screen, screen.contains("欢迎加入职场专列"));
    }

    @Test
    public void aTapWithNoUserGoesToLogin() {
        // No login happens in this test, so the intent reaches NotificationEntranceActivity with
        // only a notification type extra and no current user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationEntranceActivity.class);
        intent.putExtra(BaseConstant.CUSTOMER_NOTIFICATION_TYPE, BaseConstant.CUSTOMER_NOTIFICATION_TYPE_NEW_BOSS);
        Activity top = program.start(intent);
        assertTrue(ProgramRunner.screen(top), top instanceof LoginActivity);
    }

    private Activity tap(Notification notification) {
        // Robolectric keeps the intent wrapped by the notification's PendingIntent, and starting
        // it plays the tap.
        return program.start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static Notification waitForNotification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        // A notification without EXTRA_TEXT is skipped. The first one whose text contains the
        // wanted string is kept in found[0], a one-slot array because a lambda cannot assign a
        // local variable.
        Callable<Boolean> shown = () -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                CharSequence content = n.extras.getCharSequence(Notification.EXTRA_TEXT);
                if (content != null && content.toString().contains(text)) {
                    found[0] = n;
                    return true;
                }
            }
            return false;
        };
        // the IM replacement polls on real time
        if (!ProgramRunner.idleUntil(shown)) {
            ProgramRunner.idleUntil(shown);
        }
        assertTrue("no notification: " + text, found[0] != null);
        return found[0];
    }
}
