/*
 * Tests the boss's job hunter feed on the main screen: the row of tabs built from the boss's open
 * jobs, the list each tab loads with its paging, and the sort, education, experience and other
 * filters shown in popup windows. Data is written straight to BackendServer through
 * ProgramRunner's sign-up and api calls. jobHunter gives each hunter a sex, a back-dated work
 * start, a career objective and, when an id is passed, an education. After login the tests click
 * tabs and filter options, read the rows back by their user-name text, and use idleUntil to wait
 * for the adapter count each step should reach before they assert.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.openJob;
import static com.pm.product.zp.ProgramRunner.rowTexts;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.text;
import static com.pm.product.zp.ProgramRunner.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boss's job hunter feed (tab 求职者) — a tab per open job, the filters (sort,
 * education, experience, others), paging and the ad banner.
 */
@RunWith(RobolectricTestRunner.class)
public class JobHunterFeedTest {

    private static final long JAVA = 10101, PYTHON = 10102, ANDROID = 10201, SHENZHEN = 302, BEIJING = 101, HANGZHOU = 401;
    /**
     * One year in milliseconds, computed in long arithmetic; it is used to back-date work start,
     * birth and education dates from the current time.
     */
    private static final long YEAR = 365L * 24 * 3600_000L;

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void feedHasATabPerOpenJobAndPagesTheJobsHunters() {
        String token = ProgramRunner.signUpBoss("13900000041", "李四", "星辰科技");
        openJob(token, JAVA, "Java开发", SHENZHEN);
        openJob(token, ANDROID, "安卓开发", SHENZHEN);
        // Eleven Shenzhen Java hunters, one more than the ten rows of a page, so the second page
        // holds exactly one row.
        for (int i = 1; i <= 11; i++) {
            // %04d pads the counter, so i = 7 gives phone 13700000007, and all eleven phones have
            // the same length and differ from the other hunters' phones.
            jobHunter("1370000" + String.format("%04d", i), "牛人" + i, 1, 3, JAVA, SHENZHEN, 0);
        }
        // Control hunters: this one matches only the Android job and the next matches Java in
        // another city, so neither may appear in the Java list.
        jobHunter("13700000100", "安卓甲", 1, 3, ANDROID, SHENZHEN, 0);
        jobHunter("13700000101", "北京乙", 1, 3, JAVA, BEIJING, 0);

        Activity main = program.loginBoss("13900000041");
        ViewGroup tabs = main.findViewById(R.id.ll_nav_menu);
        // Two open jobs give two tabs; the Android tab comes first and is the one selected when
        // the feed loads.
        ProgramRunner.idleUntil(() -> tabs.getChildCount() == 2);
        assertEquals(Arrays.asList("Android", "Java"), Arrays.asList(text(tabs.getChildAt(0)), text(tabs.getChildAt(1))));
        // 广告位：配置的广告时间内显示
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_ad_img).getVisibility());

        SuperRecyclerView list = main.findViewById(R.id.rl_job_hunter_data_list);
        // 首页即按选中的第一个职位（深圳的安卓开发）加载，没有重复的行
        ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The first load uses the first tab's job; exactly one row also shows that the list was
        // not filled twice.
        assertEquals(Arrays.asList("安卓甲"), rowTexts(list, R.id.tv_user_name));
        tabs.getChildAt(1).performClick();
        // Switching to the Java tab loads the first page of ten of the eleven Java hunters.
        ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());
        // 滚动到底加载第二页：深圳的 Java 牛人共11人
        list.getRecyclerView().scrollToPosition(9);
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 11));
        List<String> names = rowTexts(list, R.id.tv_user_name);
        assertEquals(11, names.size());
        assertTrue(names.contains("牛人11"));
        // The page only holds Shenzhen Java hunters: the Beijing and Android controls are both
        // absent.
        assertTrue(!names.contains("北京乙") && !names.contains("安卓甲"));

        tabs.getChildAt(0).performClick();
        ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("安卓甲"), rowTexts(list, R.id.tv_user_name));

        // 在职位管理中下线所选的安卓开发：返回后剩下的 Java 成为所选（高亮），列表换成 Java 的牛人
        Activity manager = program.open(main, R.id.tv_manager_job);
        Activity detail = program.open(manager.findViewById(R.id.rl_job_data_list), "安卓开发");
        detail.findViewById(R.id.tv_close_job).performClick();
        ProgramRunner.idleUntil(() -> detail.findViewById(R.id.tv_open_job).getVisibility() == View.VISIBLE);
        // Backs out of the job detail and then out of the manager before main is resumed, so main
        // reloads its tabs from the remaining open jobs.
        ProgramRunner.back(manager, detail);
        ProgramRunner.back(manager);
        program.returnAndResume(main, manager);
        ProgramRunner.idleUntil(() -> tabs.getChildCount() == 1);
        assertEquals("Java", text(tabs.getChildAt(0)));
        // White text marks the selected tab, so the remaining Java tab must have become selected
        // after the selected tab was removed.
        assertEquals("the Java tab is highlighted", ContextCompat.getColor(main, R.color.white), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(!rowTexts(list, R.id.tv_user_name).contains("安卓甲"));
    }

    @Test
    public void feedIsSortedAndFilteredByEducationExperienceAndOthers() {
        String token = ProgramRunner.signUpBoss("13900000042", "李四", "远山科技");
        openJob(token, PYTHON, "Python开发", HANGZHOU);
        // 男/女、工作年限、学历各不相同的杭州 Python 牛人
        jobHunter("13700000201", "甲男本科八年", 1, 8, PYTHON, HANGZHOU, 3);
        jobHunter("13700000202", "乙女本科两年", 2, 2, PYTHON, HANGZHOU, 3);
        jobHunter("13700000203", "丙女大专八年", 2, 8, PYTHON, HANGZHOU, 2);
        jobHunter("13700000204", "丁男硕士两年", 1, 2, PYTHON, HANGZHOU, 4);
        // 丁的求职意向最早更新，但简历已置顶：推荐排序在最前，最新排序在最后
        JSONObject top = BackendServer.store().first("objective", o -> o.getLongValue("userId") == userId("13700000204"));
        top.put("updateTime", "2020-01-01 00:00:00");
        BackendServer.store().get("jobHunter", userId("13700000204")).put("topTime", backend.Store.now());

        Activity main = program.loginBoss("13900000042");
        ViewGroup tabs = main.findViewById(R.id.ll_nav_menu);
        ProgramRunner.idleUntil(() -> tabs.getChildCount() == 1);
        SuperRecyclerView list = main.findViewById(R.id.rl_job_hunter_data_list);
        // 排序：推荐（按所选职位重新加载）
        main.findViewById(R.id.rl_filter_1).performClick();
        tap(popup(), "推荐");
        // Choosing recommended reloads the list for the selected job; all four Hangzhou Python
        // hunters come back.
        ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("丁男硕士两年", rowTexts(list, R.id.tv_user_name).get(0));

        main.findViewById(R.id.rl_filter_1).performClick();
        tap(popup(), "最新");
        assertEquals("最新", text(main.findViewById(R.id.tv_filter_1)));
        // With four rows, index 3 is the last one: the newest sort puts the pinned but oldest
        // hunter last.
        assertEquals("丁男硕士两年", rowTexts(list, R.id.tv_user_name).get(3));

        // 学历：本科、硕士
        main.findViewById(R.id.rl_filter_2).performClick();
        // Education allows several choices, and they only take effect when confirm is tapped.
        tap(popup(), "本科");
        tap(popup(), "硕士");
        tap(popup(), "确定");
        // Sorted because this step does not test the row order; the 大专 hunter drops out.
        assertEquals(Arrays.asList("丁男硕士两年", "乙女本科两年", "甲男本科八年"), sorted(rowTexts(list, R.id.tv_user_name)));
        // 经验：5-10年
        main.findViewById(R.id.rl_filter_3).performClick();
        tap(popup(), "5-10年");
        tap(popup(), "确定");
        // The filters combine: among the 本科 and 硕士 hunters only the eight-year one falls in 5-10
        // years.
        assertEquals(Arrays.asList("甲男本科八年"), rowTexts(list, R.id.tv_user_name));
        // 其他：女（学历回到不限，经验回到不限）
        main.findViewById(R.id.rl_filter_2).performClick();
        // Each popup is reset and confirmed on its own, so education and experience stop filtering
        // before the sex filter is applied.
        tap(popup(), "重置");
        tap(popup(), "确定");
        main.findViewById(R.id.rl_filter_3).performClick();
        tap(popup(), "重置");
        tap(popup(), "确定");
        main.findViewById(R.id.rl_filter_4).performClick();
        tap(popup(), "女");
        tap(popup(), "确定");
        // Only the two women remain, regardless of education or experience.
        assertEquals(Arrays.asList("丙女大专八年", "乙女本科两年"), sorted(rowTexts(list, R.id.tv_user_name)));
    }

    // ---- data of other devices ----

    /** A job hunter signed up on another device, with a career objective (and an education when given). */
    private static void jobHunter(String phone, String name, int sex, int workYears, long positionId, long cityId, long educationId) {
        String token = ProgramRunner.signUpJobHunter(phone, name);
        long now = System.currentTimeMillis();
        // The work start lies workYears plus a quarter year back, so the experience falls inside a
        // year range and not on its edge; for example workYears 8 gives about 8.25 years. Birth is
        // 30 years back.
        ProgramRunner.api("api/jobhunter/save", "token", token, "userName", name, "sex", sex,
                "workDate", now - workYears * YEAR - YEAR / 4, "birthDate", now - 30 * YEAR);
        ProgramRunner.api("api/career/objective/save", "token", token, "positionId", positionId, "cityId", cityId, "salaryId", 4);
        // An educationId of 0 means no education record, which is how the first test creates its
        // hunters.
        if (educationId > 0) {
            ProgramRunner.api("api/education/experience/save", "token", token, "schoolId", 1, "educationId", educationId,
                    "startDate", now - 12 * YEAR, "endDate", now - 9 * YEAR);
        }
    }

    // ---- views ----

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        // A null comparator sorts by the Strings' natural order; the copy leaves the caller's list
        // untouched.
        copy.sort(null);
        return copy;
    }

    private static View popup() {
        // The filter menus are popup windows, so the latest one shown belongs to the filter just
        // clicked.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
