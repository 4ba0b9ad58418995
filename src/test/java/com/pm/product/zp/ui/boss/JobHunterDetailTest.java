/*
 * Drives the boss's view of a job hunter's detail screen under Robolectric, then checks both the
 * screen and the records held in BackendServer.store(). Data is seeded through ProgramRunner's
 * sign-up and api helpers. Each test opens a job and creates a hunter whose career objective has
 * the same position and city, so the hunter shows up in the boss's feed. detailFromTheFeed then
 * logs in, waits for that row, taps it and waits for the detail data. The first test runs collect,
 * report, share and the refused chat in order on one detail screen. The second test marks the boss
 * certified in the store before login so that the chat can start.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.ui.common.ReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.choose;
import static com.pm.product.zp.ProgramRunner.find;
import static com.pm.product.zp.ProgramRunner.openJob;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.text;
import static com.pm.product.zp.ProgramRunner.texts;
import static com.pm.product.zp.ProgramRunner.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A job hunter's detail seen by the boss — the resume page, collect on and off, report,
 * share, and starting a chat (certified bosses only).
 */
@RunWith(RobolectricTestRunner.class)
public class JobHunterDetailTest {

    /**
     * Position and city ids that are passed to both openJob and the career objective; each test
     * gives its job and its hunter the same pair so that the hunter is listed under that job.
     */
    private static final long JAVA = 10101, ANDROID = 10201, SHENZHEN = 302, GUANGZHOU = 301;

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void detailShowsTheResumeAndIsCollectedReportedAndShared() {
        // Signing up returns the boss's token, which openJob needs; the same phone is used later
        // to look up the boss's id and to log in.
        String token = ProgramRunner.signUpBoss("13900000061", "赵钱", "金山科技");
        openJob(token, JAVA, "Java开发", SHENZHEN);
        // Same position and city as the job just opened, so that the boss's feed lists this
        // hunter.
        long hunter = jobHunter("13700000401", "详情甲", JAVA, SHENZHEN);
        long boss = userId("13900000061");

        // Logs in as this boss and reaches the detail screen by tapping the hunter's row, rather
        // than starting the activity directly.
        Activity detail = detailFromTheFeed("13900000061", "详情甲");
        // The resume is shown as a web page for this hunter's id, so the test checks the URL the
        // WebView last loaded rather than any native views.
        assertEquals(BaseConstant.WEB_URL + "shareResume.html?id=" + hunter + "&type=1",
                shadowOf((WebView) detail.findViewById(R.id.wv_resume)).getLastLoadedUrl());
        // Opening the detail must already have stored a lookMe record for this boss and hunter
        // pair.
        assertNotNull(BackendServer.store().first("lookMe", x -> x.getLongValue("bossId") == boss && x.getLongValue("jobHunterId") == hunter));

        // 收藏 / 取消收藏
        ImageView collect = detail.findViewById(R.id.iv_interested);
        // The collect state is read from the drawable resource the icon was created from; it
        // starts uncollected.
        assertEquals(R.drawable.icon_interested_no, icon(collect));
        collect.performClick();
        // The click reaches the backend asynchronously, so the test waits for the icon to flip
        // before it checks the store.
        ProgramRunner.idleUntil(() -> icon(collect) == R.drawable.icon_interested_yes);
        assertNotNull(interested(boss, hunter));
        collect.performClick();
        ProgramRunner.idleUntil(() -> icon(collect) == R.drawable.icon_interested_no);
        // The second click removes the interest record rather than adding a second one, so the
        // toggle leaves no record behind.
        assertNull(interested(boss, hunter));

        // 举报：选择举报类型，填写内容提交
        detail.findViewById(R.id.iv_report).performClick();
        // The report button first offers a list of report types; choosing one starts
        // ReportActivity, which program.follow() picks up.
        choose("虚假信息");
        Activity report = program.follow();
        assertTrue(report instanceof ReportActivity);
        ((EditText) report.findViewById(R.id.cet_content)).setText("工作经历与实际不符");
        report.findViewById(R.id.tv_right_btn).performClick();
        // Submitting finishes the report screen; the store is only queried after that, so the
        // record is already written.
        assertTrue(ProgramRunner.idleUntil(report::isFinishing));
        // Looked up by the hunter's id as the reported object; the asserts below would throw on
        // null if nothing was saved.
        JSONObject record = BackendServer.store().first("report", x -> x.getLongValue("reportObjectId") == hunter);
        assertEquals(BaseConstant.REPORT_OBJECT_JOB_HUNTER, record.getIntValue("reportObject"));
        assertEquals("虚假信息", record.getString("reportContentName"));
        assertEquals("工作经历与实际不符", record.getString("remark"));

        // 分享到微信朋友圈，分享记录保存
        detail.findViewById(R.id.iv_share).performClick();
        // The share options come up as a dialog, so the latest dialog's decor view is searched for
        // the entry's label.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信朋友圈");
        // Sharing is recorded asynchronously, so the test waits until a share record for this boss
        // exists.
        ProgramRunner.idleUntil(() -> BackendServer.store().first("share", x -> x.getLongValue("userId") == boss) != null);
        JSONObject share = BackendServer.store().first("share", x -> x.getLongValue("userId") == boss);
        // This entry saves shareType 2, and bizId carries the shared hunter's id; the job share in
        // ManagerJobTest saves 1 for its entry.
        assertEquals(2, share.getIntValue("shareType"));
        assertEquals(hunter, share.getLongValue("bizId"));

        // 未认证的Boss不能发起沟通
        detail.findViewById(R.id.tv_communication).performClick();
        // There is no screen change to wait for, so a fixed idle gives the warning dialog time to
        // appear.
        ProgramRunner.idle(500);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账号未认证，请认证后操作"));
        // The uncertified boss is refused before any communication record is written.
        assertNull(BackendServer.store().first("communication", x -> x.getLongValue("jobHunterId") == hunter));
    }

    @Test
    public void certifiedBossStartsAChatAboutTheSelectedJob() {
        String token = ProgramRunner.signUpBoss("13900000062", "孙李", "银河科技");
        long job = openJob(token, ANDROID, "安卓开发", GUANGZHOU);
        long hunter = jobHunter("13700000402", "详情乙", ANDROID, GUANGZHOU);
        // The boss entry is changed in the store before login, so the app reads the boss as
        // certified from the first load.
        BackendServer.store().get("boss", userId("13900000062")).put("certificationStatus", BossInfo.CERTIFICATION_STATUS_SUCCESS);

        Activity detail = detailFromTheFeed("13900000062", "详情乙");
        // A certified boss sees the start-chat label on the button.
        assertEquals("立即沟通", text(detail.findViewById(R.id.tv_communication)));
        detail.findViewById(R.id.tv_communication).performClick();
        Activity chat = program.follow();
        // The screen text is passed as the failure message, so a failed run shows what was on
        // screen instead of the chat.
        assertTrue(ProgramRunner.screen(chat), chat instanceof P2PMessageActivity);
        JSONObject communication = BackendServer.store().first("communication", x -> x.getLongValue("jobHunterId") == hunter);
        // The chat is tied to the boss's only open job, the job through whose feed the hunter was
        // reached.
        assertEquals(job, communication.getLongValue("jobId"));
        // The chat record stores communicationRole 2 when the boss side starts it.
        assertEquals(2, communication.getIntValue("communicationRole"));
    }

    // ---- data of other devices ----

    /** A job hunter signed up on another device, with a career objective; returns the id. */
    private static long jobHunter(String phone, String name, long positionId, long cityId) {
        // The hunter is created on the backend only, as if on another device; the token is needed
        // only for the objective call.
        String token = ProgramRunner.signUpJobHunter(phone, name);
        // The salary id is fixed because only position and city decide whether the hunter appears
        // in the feed these tests use.
        ProgramRunner.api("api/career/objective/save", "token", token, "positionId", positionId, "cityId", cityId, "salaryId", 5);
        // The id is looked up by phone, the same way the boss's id is found.
        return userId(phone);
    }

    private static JSONObject interested(long boss, long hunter) {
        // Returns null when the boss has no interest record for this hunter, which the uncollect
        // check relies on.
        return BackendServer.store().first("interestedJobHunter", x -> x.getLongValue("bossId") == boss && x.getLongValue("jobHunterId") == hunter);
    }

    // ---- steps through the app's own screens ----

    /** Logs the boss in from the program's start and opens the job hunter's row in the feed. */
    private Activity detailFromTheFeed(String phone, String name) {
        // program.login starts the app and signs in with the phone, landing on the boss's main
        // screen.
        Activity main = program.login(phone);
        assertTrue(ProgramRunner.screen(main), main instanceof MainBossActivity);
        ViewGroup tabs = main.findViewById(R.id.ll_nav_menu);
        // One open job gives exactly one tab; waiting for it means the feed knows its job before
        // the rows are awaited.
        ProgramRunner.idleUntil(() -> tabs.getChildCount() == 1);
        SuperRecyclerView list = main.findViewById(R.id.rl_job_hunter_data_list);
        RecyclerView rows = list.getRecyclerView();
        // The rows load asynchronously; find returns null until a row with this name is bound.
        ProgramRunner.idleUntil(() -> find(rows, name) != null);
        tap(rows, name);
        Activity detail = program.follow();
        assertTrue(ProgramRunner.screen(detail), detail instanceof JobHunterDetailActivity);
        // The title is filled only when the detail data arrives; returning earlier would let
        // callers click buttons on a screen that has no hunter loaded.
        ProgramRunner.idleUntil(() -> name.equals(text(detail.findViewById(R.id.tv_title_user_name))));
        return detail;
    }

    // ---- views ----

    /** The drawable resource the image shows. */
    private static int icon(ImageView view) {
        // Robolectric remembers which resource a drawable was created from, so states are compared
        // by resource id instead of by image.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
