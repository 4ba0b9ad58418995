/*
 * Robolectric tests of the job detail screen that a job hunter opens from the job feed.
 * bossWithJobs sets up a boss with team data and three jobs, and openFromFeed logs a hunter in and
 * taps a job by name. The first test checks the rendered texts, toggling interest, sharing through
 * 微信好友 with its records and points, reporting, the map link and starting a chat, each verified
 * against the backend Store. The second test opens the boss detail screen, one of its jobs and the
 * company page. icon is also used by CompanyDetailTest.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.ui.common.MapActivity;
import com.pm.product.zp.ui.common.ReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

import static com.pm.product.zp.ProgramRunner.openJob;
import static com.pm.product.zp.ProgramRunner.tapInWindows;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.hunter;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 职位详情：感兴趣、分享、举报、沟通、地址；Boss详情与其职位 */
@RunWith(RobolectricTestRunner.class)
public class JobDetailTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void interestShareReportChatAndAddress() {
        long jobId = bossWithJobs("13960000001", "北辰科技");
        hunter("13960000011", true, 10101);
        Activity detail = openFromFeed("13960000011", "Java开发");
        String screen = ProgramRunner.screen(detail);
        for (String text : new String[]{"[Java开发]", "[10-15K]", "[招2人]", "[赵经理]", "[北辰科技 · 技术总监]", "[负责开发]",
                "[Spring]", "[MySQL]", "[技术氛围好]", "[五险一金]", "[北辰科技]", "[软件园1号]", "[Java高级开发]", "[立即沟通]"}) {
            assertTrue(text + " in " + screen, screen.contains(text));
        }
        long me = ACacheUtils.getUserId();
        Store store = BackendServer.store();
        // 感兴趣：开，再关
        ImageView interested = detail.findViewById(R.id.iv_interested);
        // Turning interest on must leave exactly one interestedJob record for this job and hunter.
        // Turning it off must leave none for this job from any hunter.
        interested.performClick();
        assertTrue(ProgramRunner.idleUntil(() -> icon(interested) == R.drawable.icon_interested_yes));
        assertEquals(1, store.count("interestedJob", x -> x.getLongValue("jobId") == jobId && x.getLongValue("jobHunterId") == me));
        interested.performClick();
        assertTrue(ProgramRunner.idleUntil(() -> icon(interested) == R.drawable.icon_interested_no));
        assertEquals(0, store.count("interestedJob", x -> x.getLongValue("jobId") == jobId));
        // 分享到微信好友：分享记录与积分
        detail.findViewById(R.id.iv_share).performClick();
        tapInWindows("微信好友");
        // One share must write both a shareJob record for this hunter and a share record with
        // shareType 1 for this job.
        assertTrue(ProgramRunner.idleUntil(() -> store.count("shareJob", x -> x.getLongValue("jobId") == jobId && x.getLongValue("jobHunterId") == me) == 1
                && store.count("share", x -> x.getLongValue("bizId") == jobId && x.getIntValue("shareType") == 1) == 1));
        // The integral is read from JobHunterDataUtil, so the awaited value of 2 must have reached
        // the hunter's local data, not only the server.
        assertTrue(ProgramRunner.idleUntil(() -> JobHunterDataUtil.getJobHunterInfo().getIntegral() == 2));
        // 举报：选类型，填内容，提交
        detail.findViewById(R.id.iv_report).performClick();
        // Confirming the dialog without other choices is expected to store reportContentId 1, as
        // the Store check below requires.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
        Activity report = program.follow();
        assertTrue(report instanceof ReportActivity);
        ((EditText) report.findViewById(R.id.cet_content)).setText("职位信息不实");
        report.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(ProgramRunner.idleUntil(() -> store.count("report", x -> x.getLongValue("reportObjectId") == jobId
                && x.getIntValue("reportObject") == BaseConstant.REPORT_OBJECT_JOB && x.getLongValue("reportContentId") == 1 && "职位信息不实".equals(x.getString("remark"))) == 1));
        // Submitting must also close the report screen.
        assertTrue(ProgramRunner.idleUntil(report::isFinishing));
        // 工作地址打开地图
        detail.findViewById(R.id.ll_work_address).performClick();
        assertTrue(program.follow() instanceof MapActivity);
        // 立即沟通：沟通记录，打开聊天
        detail.findViewById(R.id.tv_communication).performClick();
        assertTrue(program.follow() instanceof P2PMessageActivity);
        assertEquals(1, store.count("communication", x -> x.getLongValue("jobHunterId") == me));
    }

    @Test
    public void bossDetailListsTheBossJobs() {
        bossWithJobs("13960000002", "南辰科技");
        hunter("13960000012", true, 10101);
        Activity detail = openFromFeed("13960000012", "Java开发");
        detail.findViewById(R.id.rl_boss_info).performClick();
        Activity boss = program.follow();
        assertTrue(boss instanceof BossDetailActivity);
        String screen = ProgramRunner.screen(boss);
        for (String text : new String[]{"[赵经理@南辰科技]", "[赵经理 · 技术总监]", "[南辰科技]", "[Android开发]", "[Java高级开发]", "[Java开发]"}) {
            assertTrue(text + " in " + screen, screen.contains(text));
        }
        tapInWindows("Android开发");
        Activity android = program.follow();
        assertTrue(android instanceof JobDetailActivity);
        assertTrue(ProgramRunner.screen(android).contains("[Android开发]"));
        // The job screen is closed before the boss screen is used again.
        android.finish();
        boss.findViewById(R.id.rl_company).performClick();
        Activity company = program.follow();
        assertTrue(company instanceof CompanyDetailActivity);
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(company).contains("[南辰科技]")));
    }

    static int icon(ImageView view) {
        // getCreatedFromResId gives the resource id the shown drawable was loaded from, so it can
        // be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A boss (赵经理, 技术总监) with team data and three jobs; returns the id of 「Java开发」. */
    private static long bossWithJobs(String phone, String company) {
        String token = ProgramRunner.signUpBoss(phone, "赵经理", company);
        ProgramRunner.api("api/boos/edit/basic", "token", token, "userName", "赵经理", "jobTitle", "技术总监",
                "teamIntroduction", "技术氛围好", "teamHighlightIds", "1,2", "email", phone + "@example.com");
        // Only the first job's id is returned. All three jobs share county 30201 and value 3, and
        // Android开发 uses category 10201.
        long jobId = openJob(token, 10101, "Java开发", 30201, 3);
        openJob(token, 10101, "Java高级开发", 30201, 3);
        openJob(token, 10201, "Android开发", 30201, 3);
        return jobId;
    }

    /** Logs in and taps the named job on the job tab. */
    private Activity openFromFeed(String phone, String job) {
        Activity main = program.login(phone);
        assertTrue(main instanceof MainJobHunterActivity);
        RecyclerView list = ((SuperRecyclerView) main.findViewById(R.id.rl_job_data_list)).getRecyclerView();
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).contains(job)));
        // The row's index in rows is used as the adapter position, which requires that row to be
        // bound. The wait above guarantees it is listed.
        list.findViewHolderForAdapterPosition(rows(list).indexOf(job)).itemView.performClick();
        Activity detail = program.follow();
        assertTrue(detail instanceof JobDetailActivity);
        return detail;
    }
}
