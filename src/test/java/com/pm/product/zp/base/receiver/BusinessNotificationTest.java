/*
 * Covers business notices sent from the admin IM account. One is the backend's welcome notice
 * after sign-up. Others are broadcast before the main screen exists and wait in
 * Constant.CUSTOM_NOTIFICATION_LIST. The tests read the results from NotifyDataUtil's stored list,
 * from the status bar through the shadow NotificationManager, and from the popup windows over the
 * main activity.
 */
package com.pm.product.zp.base.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.NotifyDataUtil;
import com.pm.product.zp.ui.Constant;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static com.pm.product.zp.ProgramRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessNotificationTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void theBackendsWelcomeNoticeIsStoredAndShownOnTheMainScreen() {
        ProgramRunner.signUpJobHunter("13800000011", "王五");

        // Logging in lands on the job hunter main screen. The welcome notice then arrives
        // asynchronously, so the checks below wait for it.
        assertTrue(program.login("13800000011") instanceof MainJobHunterActivity);

        assertTrue(ProgramRunner.idleUntil(() -> NotifyDataUtil.getUnReadCount() == 1));
        assertEquals(BaseConstant.CUSTOMER_NOTIFICATION_TYPE_NEW_JOB_HUNTER, NotifyDataUtil.getLastNotify().getBizType());
        assertTrue(ProgramRunner.idleUntil(() -> statusBarTexts().contains("欢迎加入职场专列")));
        // The welcome notice also leaves a popup window showing over the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aNoticeReceivedBeforeTheMainScreenIsQueuedAndShownWhenItStarts() {
        String token = ProgramRunner.signUpJobHunter("13800000012", "赵六");
        // the device the user signed up on has had the welcome notice
        ProgramRunner.imPoll(ProgramRunner.userIdByToken(token), 1);
        queueNotice(BaseConstant.CUSTOMER_NOTIFICATION_TYPE_JOB_HUNTER_UPGRADE, "{\"id\":2,\"name\":\"黄金专列勋章\"}", "恭喜升级");
        // With no main screen yet, the notice is only queued: the list holds one item and nothing
        // has reached the status bar.
        assertEquals(1, Constant.CUSTOM_NOTIFICATION_LIST.size());
        assertTrue(statusBarTexts().isEmpty());
        // a second notice, of another type, is queued too
        queueNotice(BaseConstant.CUSTOMER_NOTIFICATION_TYPE_JOB_CHECK, "{\"id\":9}", "职位审核通过");

        // Starting the main screen empties the queue, as the check on the list below confirms.
        Activity main = program.login("13800000012");

        assertTrue(Constant.CUSTOM_NOTIFICATION_LIST.isEmpty());
        StringBuilder popups = new StringBuilder();
        // Popups are the views added to the main activity's window manager. Their texts are joined
        // so the upgrade message can be found in any of them.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            popups.append(texts(view));
        }
        // The popup text includes the name from the queued upgrade notice's data, 黄金专列勋章, not its
        // text field.
        assertTrue(popups.toString().contains("您已经成功升级为黄金专列勋章～"));
        // the status bar shows the newest queued notice, and a tap opens that notice
        Notification shown = ProgramRunner.notification("职位审核通过");
        // The status bar texts are the failure message, so a failed check shows what was posted
        // instead.
        assertNotNull(statusBarTexts(), shown);
        // The intent saved for a tap carries the notice's type and its raw data string unchanged.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(BaseConstant.CUSTOMER_NOTIFICATION_TYPE_JOB_CHECK, tap.getIntExtra(BaseConstant.CUSTOMER_NOTIFICATION_TYPE, -1));
        assertEquals("{\"id\":9}", tap.getStringExtra(BaseConstant.CUSTOMER_NOTIFICATION_DATA));
    }

    /** The IM SDK's broadcast of a business notice from the admin account, as it arrives before the main screen. */
    private static void queueNotice(int type, String data, String text) {
        // The content holds BaseConstant's business type, data and text keys, serialized with
        // fastjson into the notification's content.
        JSONObject content = new JSONObject();
        content.put(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_TYPE, type);
        content.put(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_DATA, data);
        content.put(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_TEXT, text);
        CustomNotification notification = new CustomNotification();
        notification.setSessionId("admin");
        notification.setContent(content.toJSONString());
        Context app = RuntimeEnvironment.getApplication();
        // The action is the package name plus a fixed suffix, and setPackage limits delivery to
        // this app's own receivers.
        app.sendBroadcast(new Intent(app.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION")
                .setPackage(app.getPackageName()).putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification));
        // Lets the broadcast be handled before the caller inspects the queue.
        ProgramRunner.idle(100);
    }

    private static String statusBarTexts() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder texts = new StringBuilder();
        // Joins the EXTRA_TEXT of each posted notification, one per line. An empty string means
        // nothing was posted.
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        for (Notification notification : notifications) {
            texts.append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return texts.toString();
    }
}
