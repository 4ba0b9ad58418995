/*
 * Robolectric tests for the job search screen: typing a keyword, tapping a suggestion or history
 * entry, loading a second page by scrolling, and narrowing results by city and district. seed runs
 * once per class load and posts 13 jobs with Spring in the title plus one cache job, so one search
 * gives a full first page of 10 and a second page of 3. The tests reuse the same result list after
 * each new search or filter. They check that every new query restarts from page one and drops
 * stale paging state and districts.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.ui.common.SelectCityActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pm.product.zp.ProgramRunner.openJob;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tapInWindows;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.hunter;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.names;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 搜索职位：关键词联想、搜索历史、结果分页与筛选 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    /**
     * Static, so the seeded jobs are posted only once for all test methods of this class load.
     */
    private static boolean seeded;

    /** 12 Spring jobs in Shenzhen (one of them in Futian), one in Guangzhou, one Redis job. */
    @Before
    public void seed() {
        if (seeded) {
            return;
        }
        seeded = true;
        String boss = ProgramRunner.signUpBoss("13930000001", "赵经理", "海川科技");
        // 11 jobs, plus Spring架构师 and Spring广州, make 13 Spring matches: 10 rows on the first page
        // and 13 after loading more.
        for (int i = 1; i <= 11; i++) {
            openJob(boss, 10101, "Spring开发" + i, 30201, 3);
        }
        openJob(boss, 10101, "Spring架构师", 30202, 3);
        String other = ProgramRunner.signUpBoss("13930000002", "钱经理", "江南科技");
        openJob(other, 10101, "Spring广州", 30101, 3);
        // This job's title does not contain Redis, yet the Redis search below is expected to
        // return it as its single row.
        ProgramRunner.api("api/publish/job/add", "token", other, "positionStairId", 1, "positionSecondId", 101,
                "positionId", 10102, "positionName", "缓存工程师", "workAddress", "天河路1号", "addressLng", 113.3, "addressLat", 23.1,
                "provinceId", 3, "cityId", 301, "countyId", 30101, "jobNature", 2, "salaryId", 4, "experienceId", 2,
                "educationId", 3, "jobRemark", "负责缓存", "recruitingCount", 1, "skillIds", "3");
    }

    @Test
    public void keywordSuggestionsSearchAndHistory() {
        hunter("13930000011", true, 10101);
        Activity main = program.login("13930000011");
        main.findViewById(R.id.iv_search).performClick();
        Activity search = program.follow();
        assertTrue(search instanceof SearchJobActivity);
        ((EditText) search.findViewById(R.id.cet_key_word)).setText("Spr");
        assertTrue(ProgramRunner.idleUntil(() -> search.findViewById(R.id.ll_search_result).getVisibility() == View.VISIBLE));
        tapInWindows("Spring");
        RecyclerView list = list(search);
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10));
        // Scrolling far past the end reaches the bottom of the list, which loads the next page.
        list.scrollBy(0, 100000);
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 13));
        assertTrue(ProgramRunner.screen(search).contains("[搜索历史] [清空] [Spring]"));
        // 再次打开搜索：历史记录还在，点它直接搜索
        search.findViewById(R.id.tv_cancel).performClick();
        main.findViewById(R.id.iv_search).performClick();
        Activity again = program.follow();
        tapInWindows("Spring");
        RecyclerView results = list(again);
        assertTrue(ProgramRunner.idleUntil(() -> results.getAdapter().getItemCount() == 10));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(program.follow() instanceof JobDetailActivity);
    }

    @Test
    public void aShortResultDoesNotStopPagingOfTheNextSearch() {
        // Unlike the company search test, openSearch here only logs in, so the hunter is created
        // first.
        hunter("13930000012", true, 10101);
        Activity search = openSearch("13930000012");
        searchFor(search, "Redis");
        RecyclerView list = list(search);
        // The Redis search returns one row, fewer than a page; the Spring search that follows must
        // still page from 10 to 13.
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).equals(names("缓存工程师"))));
        searchFor(search, "Spring");
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10));
        list.scrollBy(0, 100000);
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 13));
    }

    @Test
    public void districtAndCityPicksSearchAgainFromTheFirstPage() {
        hunter("13930000013", true, 10101);
        Activity search = openSearch("13930000013");
        searchFor(search, "Spring");
        RecyclerView list = list(search);
        search.findViewById(R.id.rl_filter_2).performClick();
        Activity city = program.follow();
        assertTrue(city instanceof SelectCityActivity);
        tapInWindows("深圳市");
        returnTo(search, city);
        // Shenzhen holds 12 Spring jobs, so 10 rows then 12 after a scroll show the city pick
        // restarted from page one and did not append.
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10));
        list.scrollBy(0, 100000);
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 12));
        // 选区：从第一页重新搜索
        search.findViewById(R.id.rl_filter_2).performClick();
        ProgramRunner.idle(300);
        tapInWindows("福田区");
        tapInWindows("确定");
        // Only Spring架构师 was posted in Futian, so the district pick replaced the Shenzhen results.
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).equals(names("Spring架构师"))));
        // 换城市：原来的区不再适用
        search.findViewById(R.id.rl_filter_2).performClick();
        ProgramRunner.idle(300);
        tapInWindows("切换城市");
        Activity other = program.follow();
        tapInWindows("广东省");
        tapInWindows("广州市");
        returnTo(search, other);
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).equals(names("Spring广州"))));
        // After a city switch the filter label shows the new city, not a district.
        assertEquals("广州市", ((android.widget.TextView) search.findViewById(R.id.tv_filter_2)).getText().toString());
        // 选区后从顶部换城市，再搜索
        search.findViewById(R.id.rl_filter_2).performClick();
        ProgramRunner.idle(300);
        tapInWindows("天河区");
        tapInWindows("确定");
        search.findViewById(R.id.tv_search_city).performClick();
        ProgramRunner.idle(300);
        tapInWindows("切换城市");
        Activity header = program.follow();
        // The Guangzhou district 天河区 must not carry over to Shenzhen; if it did, the Spring search
        // below would find no rows and not a full page of 10.
        tapInWindows("深圳市");
        returnTo(search, header);
        searchFor(search, "Spring");
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10));
    }

    private Activity openSearch(String phone) {
        Activity main = program.login(phone);
        main.findViewById(R.id.iv_search).performClick();
        return program.follow();
    }

    /** Taps the keyword field, types the word, then picks it from the suggestions. */
    private static void searchFor(Activity search, String word) {
        // The field is focused and clicked before its text is set, because this helper also runs
        // on a screen that already shows results.
        search.findViewById(R.id.cet_key_word).requestFocus();
        search.findViewById(R.id.cet_key_word).performClick();
        ((EditText) search.findViewById(R.id.cet_key_word)).setText(word);
        assertTrue(ProgramRunner.idleUntil(() -> search.findViewById(R.id.ll_search_result).getVisibility() == View.VISIBLE));
        // Taps the suggestion whose text equals the word, so the search runs with that exact
        // keyword.
        tapInWindows(word);
    }

    private static RecyclerView list(Activity search) {
        return ((SuperRecyclerView) search.findViewById(R.id.rl_job_data_list)).getRecyclerView();
    }
}
