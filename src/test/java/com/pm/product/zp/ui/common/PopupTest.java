/*
 * Checks the popups shown by shared screens: the invited boss's gift package, the offer to share
 * after a level rise, the phone exchange requested and agreed to in chats, a company's executive
 * and product cards, and the interview comment sheet. Each test sets up users and records through
 * sign-up helpers, HTTP calls and the backend store, then logs in and waits for a popup.
 * popup(text) and popup(id) poll Robolectric's newest popup window and accept it only while it is
 * showing, so one popup must be dismissed before the next is looked for. notification(account)
 * finds a chat notification by the session id in its tap intent and clears every notification once
 * one is found.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.jobhunter.CompanyDetailActivity;
import com.pm.product.zp.ui.jobhunter.JobHunterInterviewDetailActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.pm.product.zp.ui.boss.ShareInviteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.pm.product.zp.ProgramRunner.find;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popups of the shared screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void anInvitedBossTakesHisGiftPackage() throws Exception {
        // The inviter's id comes from the token map and serves as the invite code below.
        long inviterId = BackendServer.store().tokens.get(ProgramRunner.signUpBoss("13900000131", "陈经理", "光年科技"));
        // a friend leaves his phone on the inviter's invitation page, then signs up as a boss
        new OkHttpClient().newCall(new Request.Builder()
                .url(BaseConstant.WEB_URL + "invite.html?code=" + inviterId + "&phone=13900000132").build()).execute().close();
        long id = BackendServer.store().tokens.get(ProgramRunner.signUpBoss("13900000132", "林经理", "极光科技"));
        Activity main = program.login("13900000132");
        assertTrue(ProgramRunner.screen(main), main instanceof MainBossActivity);

        // The gift popup appears by itself after login; nothing is tapped to open it.
        PopupWindow gift = popup("恭喜您，获得黄金专列大礼包");
        String shown = texts(gift.getContentView());
        assertTrue(shown, shown.contains("等级价值99元1个月"));
        // The job count is read from the store's config rather than written in, so the check
        // follows the backend's value.
        assertTrue(shown, shown.contains("含发布" + BackendServer.store().config(2021) + "个热门职位"));
        tap(gift.getContentView().findViewById(R.id.tv_use));
        // Tapping use closes the popup at once. The level change is waited for below because the
        // request finishes later.
        assertTrue(!gift.isShowing());
        ProgramRunner.idleUntil(() -> BackendServer.store().get("boss", id).getIntValue("level") == 2);
        assertEquals(2, BackendServer.store().get("boss", id).getIntValue("level"));
        JSONObject used = BackendServer.store().first("gift", g -> g.getLongValue("bossId") == id);
        assertTrue(used.getBooleanValue("used"));
    }

    @Test
    public void aBossRaisedToGoldIsOfferedTheInvitation() {
        String token = ProgramRunner.signUpBoss("13900000133", "黄经理", "晨曦科技");
        // his first job passes review: he is raised to level 2 (黄金专列)
        ProgramRunner.api("api/publish/job/add", "token", token, "positionStairId", 1, "positionSecondId", 101,
                "positionId", 10101, "positionName", "Java工程师", "workAddress", "软件园1号", "addressLat", 22.54,
                "addressLng", 113.95, "provinceId", 3, "cityId", 302, "countyId", 30201, "jobNature", 1,
                "salaryId", 4, "experienceId", 2, "educationId", 3, "jobRemark", "负责后端服务的设计与开发", "recruitingCount", 2);
        program.login("13900000133");

        PopupWindow upgrade = popup("您已经成功升级为黄金专列用户");
        View content = upgrade.getContentView();
        // Here the ok button reads as a share action and leads to the invite screen.
        assertEquals("去分享", ((TextView) content.findViewById(R.id.tv_ok)).getText().toString());
        assertTrue(texts(content), texts(content).contains("等级价值99元1个月"));
        assertTrue(texts(content), texts(content).contains("❷ 每日总沟通上限"));
        tap(content.findViewById(R.id.tv_ok));
        assertTrue(!upgrade.isShowing());
        Activity invite = program.follow();
        assertTrue(ProgramRunner.screen(invite), invite instanceof ShareInviteActivity);
    }

    @Test
    public void phonesAreExchangedByApplyingAndByAgreeing() throws Exception {
        long first = BackendServer.store().tokens.get(ProgramRunner.signUpBoss("13900000134", "许经理", "北辰科技"));
        String secondToken = ProgramRunner.signUpBoss("13900000135", "何经理", "南山科技");
        long second = BackendServer.store().tokens.get(secondToken);
        long me = BackendServer.store().tokens.get(ProgramRunner.signUpJobHunter("13800000134", "唐宁"));
        Activity main = program.login("13800000134");
        assertTrue(ProgramRunner.screen(main), main instanceof MainJobHunterActivity);
        // Any notification pending after login is waited for and cleared, so later lookups see
        // only the chats this test starts.
        notification(null);

        // the first boss writes; in his chat the job hunter applies to exchange phones
        ProgramRunner.imSendText(first, 2, BaseConstant.getJobHunterImAccount(me), "你好");
        // The boss's IM account is the session id of his chat, and notification() uses it to pick
        // out this notification.
        Activity chat = program.start(shadowOf(notification(BaseConstant.getBossImAccount(first)).contentIntent).getSavedIntent());
        assertTrue(ProgramRunner.screen(chat), chat instanceof P2PMessageActivity);
        // The phone button shows only once the chat has loaded, so the test waits for it before
        // tapping.
        ProgramRunner.idleUntil(() -> chat.findViewById(R.id.rl_btn_phone).isShown());
        tap(chat.findViewById(R.id.rl_btn_phone));
        PopupWindow apply = popup("你离好工作就差了一个电话号码，是否互换电话号码？");
        tap(apply.getContentView().findViewById(R.id.tv_apply));
        ProgramRunner.idleUntil(() -> !apply.isShowing());
        // This is the record the job hunter's apply created. applyRole 1 marks it as sent from the
        // job hunter's side, unlike the boss's call below, which passes role 2.
        JSONObject applied = BackendServer.store().first("phone", x -> x.getLongValue("bossId") == first);
        assertNotNull(applied);
        assertEquals(BaseConstant.EXCHANGE_PHONE_STATUS_NEW, applied.getIntValue("status"));
        assertEquals(1, applied.getIntValue("applyRole"));
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(chat).contains("发送了互换电话申请"));
        assertTrue(ProgramRunner.screen(chat), ProgramRunner.screen(chat).contains("发送了互换电话申请"));

        // the second boss applies; the job hunter agrees from the request in that chat
        ProgramRunner.api("api/phone/record/apply", "token", secondToken, "bossId", second, "jobHunterId", me, "role", 2);
        Activity other = program.start(shadowOf(notification(BaseConstant.getBossImAccount(second)).contentIntent).getSavedIntent());
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(other).contains("收到互换电话申请"));
        // Tapping the received request message opens the popup with the agree button.
        tap(find(other.getWindow().getDecorView(), "收到互换电话申请"));
        PopupWindow handle = popup("同意");
        tap(handle.getContentView().findViewById(R.id.tv_agree));
        assertTrue(!handle.isShowing());
        ProgramRunner.idleUntil(() -> BackendServer.store().first("phone", x -> x.getLongValue("bossId") == second)
                .getIntValue("status") == BaseConstant.EXCHANGE_PHONE_STATUS_AGREE);
        assertEquals(BaseConstant.EXCHANGE_PHONE_STATUS_AGREE,
                BackendServer.store().first("phone", x -> x.getLongValue("bossId") == second).getIntValue("status"));
        // phoneRecord turns true once the chat holds the agreed record. A second tap then gives
        // the already-agreed toast instead of a popup.
        ProgramRunner.idleUntil(() -> ((P2PMessageActivity) other).phoneRecord);
        tap(find(other.getWindow().getDecorView(), "收到互换电话申请"));
        assertTrue(ProgramRunner.idleUntil(() -> "您已同意互换电话申请".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aCompanysExecutiveAndProductOpenInTheirViews() {
        String boss = ProgramRunner.signUpBoss("13900000136", "罗经理", "远帆科技");
        ProgramRunner.api("api/company/executives/add", "token", boss, "name", "罗远", "position", "CEO",
                "introduction", "十年企业服务经验", "avatar", "");
        ProgramRunner.api("api/company/product/add", "token", boss, "name", "远帆云盘", "highlights", "安全高速",
                "introduction", "面向企业的文件协作平台", "logo", "", "webSite", "");
        String token = ProgramRunner.signUpJobHunter("13800000136", "沈月");
        // The job hunter's education and career objective are saved through the API before login.
        ProgramRunner.api("api/education/experience/save", "token", token, "schoolId", 1, "educationId", 3,
                "startDate", "2010-09-01", "endDate", "2014-07-01");
        ProgramRunner.api("api/career/objective/save", "token", token, "positionId", 10101, "cityId", 302,
                "salaryId", 4, "industryIds", "1");
        Activity main = program.login("13800000136");
        main.findViewById(R.id.ll_tab_company).performClick();
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(main).contains("远帆科技"));
        // Tapping the company name in the company tab opens its detail screen.
        tap(main.getWindow().getDecorView(), "远帆科技");
        Activity detail = program.follow();
        assertTrue(ProgramRunner.screen(detail), detail instanceof CompanyDetailActivity);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(detail).contains("罗远"));

        tap(detail.getWindow().getDecorView(), "罗远");
        PopupWindow executive = popup("十年企业服务经验");
        assertEquals("罗远", ((TextView) executive.getContentView().findViewById(R.id.tv_executives_name)).getText().toString());
        assertEquals("CEO", ((TextView) executive.getContentView().findViewById(R.id.tv_executives_position)).getText().toString());
        // The card is dismissed first, because popup() looks only at the newest popup and needs it
        // to be showing.
        executive.dismiss();

        tap(detail.getWindow().getDecorView(), "远帆云盘");
        PopupWindow product = popup("面向企业的文件协作平台");
        assertEquals("远帆云盘", ((TextView) product.getContentView().findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("安全高速", ((TextView) product.getContentView().findViewById(R.id.tv_product_highlights)).getText().toString());
    }

    @Test
    public void aJobHunterCommentsOnAnInterviewThatTookPlace() {
        String boss = ProgramRunner.signUpBoss("13900000137", "钟经理", "青禾科技");
        String token = ProgramRunner.signUpJobHunter("13800000137", "白露");
        long me = BackendServer.store().tokens.get(token);
        // The job id comes from the JSON response of the add call.
        long job = ((JSONObject) ProgramRunner.api("api/publish/job/add", "token", boss, "positionStairId", 1,
                "positionSecondId", 101, "positionId", 10101, "positionName", "Java工程师", "workAddress", "青禾大厦",
                "addressLat", 22.54, "addressLng", 113.95, "provinceId", 3, "cityId", 302, "countyId", 30201,
                "jobNature", 1, "salaryId", 4, "experienceId", 2, "educationId", 3, "jobRemark", "负责后端服务的设计与开发",
                "recruitingCount", 1)).getLongValue("id");
        long interview = ((JSONObject) ProgramRunner.api("api/interview/save", "token", boss, "jobHunterId", me, "jobId", job,
                "interviewTime", System.currentTimeMillis() + 86400000L, "address", "青禾大厦")).getLongValue("id");
        // The job hunter accepts the interview with the IV_ACCEPT status.
        ProgramRunner.api("api/interview/dispose", "token", token, "id", interview, "status", BackendServer.IV_ACCEPT);
        // the interview's time passes; the boss comments on it from his device, which ends it
        BackendServer.store().get("interview", interview).put("interviewTime",
                LocalDateTime.now().minusHours(3).format(Store.TIME));
        ProgramRunner.api("api/interview/boss/comment", "token", boss, "id", interview, "comment", "基础扎实");

        Activity main = program.login("13800000137");
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        main.findViewById(R.id.ll_interview_count).performClick();
        Activity list = program.follow();
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(list).contains("Java工程师"));
        tap(list.getWindow().getDecorView(), "Java工程师");
        Activity detail = program.follow();
        assertTrue(ProgramRunner.screen(detail), detail instanceof JobHunterInterviewDetailActivity);

        // the comment sheet opens by itself; the comment is saved and shown
        PopupWindow sheet = popup(R.id.cet_interview_comment);
        ((EditText) sheet.getContentView().findViewById(R.id.cet_interview_comment)).setText(" 面试官很专业 ");
        tap(sheet.getContentView().findViewById(R.id.tv_save));
        assertTrue(ProgramRunner.idleUntil(() -> !sheet.isShowing()));
        // The padded comment is saved without its leading and trailing spaces.
        assertEquals("面试官很专业", BackendServer.store().get("interview", interview).getString("userRemark"));
        // The detail screen shows the comment in the bracket form that screen() produces.
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(detail).contains("[面试评价:面试官很专业]")));
    }

    // ------------------------------------------------------------------ the user's eyes and hands

    /** Waits for a popup showing the text to be the newest one on screen. */
    private static PopupWindow popup(String text) {
        PopupWindow[] found = new PopupWindow[1];
        // The result of the idle wait is dropped, and the assertNotNull below reports a popup that
        // never showed.
        ProgramRunner.idleUntil(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Only the newest popup is checked, so an older popup still showing the text is not
            // found.
            if (latest != null && latest.isShowing() && texts(latest.getContentView()).contains(text)) {
                found[0] = latest;
                return true;
            }
            return false;
        });
        assertNotNull("no popup shows " + text, found[0]);
        return found[0];
    }

    /** Waits for a status-bar notification of a chat with the account (any notification when null). */
    private static Notification notification(String account) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        Callable<Boolean> shown = () -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                // Each notification's tap intent carries the IM messages in this extra, and the
                // first message's session id names the chat.
                Intent tap = shadowOf(n.contentIntent).getSavedIntent();
                List<?> messages = (List<?>) tap.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                // With a null account the first notification matches. Otherwise a notification
                // without the message list is skipped, because && binds tighter than ||.
                if (account == null || messages != null && account.equals(((IMMessage) messages.get(0)).getSessionId())) {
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
        assertNotNull("no notification from " + account, found[0]);
        // Clearing every notification after a match keeps this one from being found again by a
        // later call.
        manager.cancelAll();
        return found[0];
    }

    /** Waits for the newest popup on screen to hold the view. */
    private static PopupWindow popup(int id) {
        PopupWindow[] found = new PopupWindow[1];
        ProgramRunner.idleUntil(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The newest popup is accepted only while it is showing and once its content view
            // holds a view with the id.
            if (latest != null && latest.isShowing() && latest.getContentView().findViewById(id) != null) {
                found[0] = latest;
                return true;
            }
            return false;
        });
        assertNotNull("no popup", found[0]);
        return found[0];
    }
}
