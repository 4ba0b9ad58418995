/*
 * Tests the lists under the My tab that the hunter reaches from its counters and rows. One hunter
 * is linked through the API to 11 bosses, so each list holds 11 entries, one more than a page of
 * 10. A table drives a single loop. For each list it clicks the entry, waits for page one, scrolls
 * to load page two, then scrolls again to show no third load. It then opens the first row and
 * checks the detail screen's class and text. The second test starts from an empty list and refills
 * it from its empty view.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "我的"页的列表：沟通过的职位、投递过的职位、感兴趣的职位、关注的公司、对我感兴趣的Boss、看过我的Boss；分页，每行打开详情 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void eachListPagesAndOpensItsRows() {
        // 11 位Boss各有公司和职位; 求职者与每位沟通、投递、感兴趣、关注公司; 每位Boss对求职者感兴趣并看过
        String jh = ProgramRunner.signUpJobHunter("13970000100", "何静");
        long jhId = ProgramRunner.userId("13970000100");
        ProgramRunner.api("api/resume/file/save", "token", jh, "resumePath", "u/hj.pdf", "fileName", "何静.pdf", "fileSize", 100);
        for (int i = 1; i <= 11; i++) {
            // %02d pads i to two digits, so the numbers run from 13970000001 to 13970000011, each
            // with 11 digits.
            String phone = String.format("139700000%02d", i);
            String boss = ProgramRunner.signUpBoss(phone, "Boss" + i, "公司" + i);
            long bossId = ProgramRunner.userId(phone);
            long job = ProgramRunner.openJob(boss, "职位" + i);
            ProgramRunner.api("api/communication/record", "token", jh, "bossId", bossId, "jobHunterId", jhId, "jobId", job, "role", 1);
            ProgramRunner.api("api/resume/file/sendByJobId", "token", jh, "jobId", job);
            ProgramRunner.api("api/interested/job/record", "token", jh, "jobId", job);
            // The company id is taken from the boss's backend row, so each focus record targets
            // that boss's own company.
            ProgramRunner.api("api/focus/company/record", "token", jh, "companyId", BackendServer.store().get("boss", bossId).getLongValue("companyId"));
            ProgramRunner.api("api/interested/me/record/save", "token", boss, "jobHunterId", jhId);
            ProgramRunner.api("api/jobhunter/look", "token", boss, "jobHunterId", jhId);
        }
        Activity main = program.jobHunterOnMyTab("13970000100");
        // The interview count stays 0 because no interview records are created. This wait is not
        // asserted, so a timeout here does not fail the test; only the list checks do.
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(main).contains("[11] [沟通过] [0] [面试] [11] [已投递] [11] [感兴趣]"));

        // Each row holds the entry's view id, the name prefix shown for each item, and the
        // expected detail screen class. The text checks add "11" to the prefix because every item
        // name is its prefix plus its loop index.
        Object[][] lists = {
                {R.id.ll_communication_count, "职位", JobDetailActivity.class},
                {R.id.ll_send_cv_count, "职位", JobDetailActivity.class},
                {R.id.ll_interested_job_count, "职位", JobDetailActivity.class},
                {R.id.rl_focus_company, "公司", CompanyDetailActivity.class},
                {R.id.rl_interested_people_for_me, "Boss", BossDetailActivity.class},
                {R.id.rl_look_me, "Boss", BossDetailActivity.class}};
        for (Object[] each : lists) {
            main.findViewById((Integer) each[0]).performClick();
            Activity list = program.follow();
            // The focused company screen keeps its rows under a different list id from the other
            // screens.
            RecyclerView rows = ((SuperRecyclerView) list.findViewById(list instanceof FocusCompanyActivity
                    ? R.id.rl_company_list : R.id.rl_data_list)).getRecyclerView();
            String name = list.getClass().getSimpleName();
            // 第一页10条, 滚动到底加载第二页, 再滚动不再加载
            assertTrue(name, ProgramRunner.idleUntil(() -> rows.getAdapter().getItemCount() == 10));
            // The entry with index 11 is expected on the first page, so the first page must
            // include the last record created.
            assertTrue(ProgramRunner.screen(list), ProgramRunner.screen(list).contains("[" + each[1] + "11]"));
            // Position 9 is the last row of page one, and reaching it requests page two.
            rows.scrollToPosition(9);
            assertTrue(name, ProgramRunner.idleUntil(() -> rows.getAdapter().getItemCount() == 11));
            rows.scrollToPosition(10);
            ProgramRunner.idle(1000);
            // Page two brought back 1 row, fewer than 10, so after the idle the count must still
            // be 11 and no further page is requested.
            assertEquals(name, 11, rows.getAdapter().getItemCount());
            // 每行打开详情
            rows.scrollToPosition(0);
            ProgramRunner.idle(300);
            // After scrolling back to the top, child 0 is the first row, and its detail must show
            // the index-11 name.
            rows.getChildAt(0).performClick();
            Activity detail = program.follow();
            assertEquals(each[2], detail.getClass());
            assertTrue(ProgramRunner.screen(detail), ProgramRunner.screen(detail).contains(each[1] + "11"));
            ProgramRunner.back(detail);
            // Both screens are closed so the next iteration clicks from the main screen again.
            ProgramRunner.back(list);
        }
    }

    @Test
    public void anEmptyListReloadedFromItsEmptyViewPagesOn() {
        // 列表为空时打开, 之后另一台设备上有了11条记录; 点空白页刷新, 滚动到底仍加载第二页
        String jh = ProgramRunner.signUpJobHunter("13970000200", "许诺");
        Activity main = program.jobHunterOnMyTab("13970000200");
        main.findViewById(R.id.ll_interested_job_count).performClick();
        Activity list = program.follow();
        assertTrue(ProgramRunner.screen(list), list instanceof InterestedJobActivity);
        SuperRecyclerView view = list.findViewById(R.id.rl_data_list);
        // The empty list must show this refresh prompt before any records exist.
        ProgramRunner.shows(view, "暂无数据，点击刷新");
        String boss = ProgramRunner.signUpBoss("13970000201", "Boss", "公司");
        // One record more than a page size is created, so one record spills onto page two. With
        // pages of 10, that makes 11 jobs.
        for (int i = 1; i <= BaseConstant.PAGE_LOAD_DATA_COUNT + 1; i++) {
            ProgramRunner.api("api/interested/job/record", "token", jh, "jobId", ProgramRunner.openJob(boss, "职位" + i));
        }
        // Tapping the empty view reloads the list from the first page.
        ProgramRunner.tap(view, "暂无数据，点击刷新");
        RecyclerView rows = view.getRecyclerView();
        assertTrue(ProgramRunner.idleUntil(() -> rows.getAdapter().getItemCount() == BaseConstant.PAGE_LOAD_DATA_COUNT));
        rows.scrollToPosition(BaseConstant.PAGE_LOAD_DATA_COUNT - 1);
        // This wait is not asserted; the assertEquals that follows checks the exact count.
        ProgramRunner.idleUntil(() -> rows.getAdapter().getItemCount() > BaseConstant.PAGE_LOAD_DATA_COUNT);
        assertEquals(BaseConstant.PAGE_LOAD_DATA_COUNT + 1, rows.getAdapter().getItemCount());
    }
}
