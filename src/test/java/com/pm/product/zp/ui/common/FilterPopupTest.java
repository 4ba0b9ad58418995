/*
 * Sets up three boss companies and two jobs in the backend store, and signs up a job hunter with
 * an education and a career objective. It then walks the company feed and one company's hot-job
 * list through their filter popups. The industry popup is checked for its entries, for 全部 clearing
 * the other choices, for narrowing the feed to the picked industries, and for reset restoring the
 * full feed. On the company detail screen, the position-type popup filters the jobs, renames the
 * filter label and marks the chosen entry when reopened. Helpers create the server data, count
 * feed items and fetch the latest popup window.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.ui.jobhunter.CompanyDetailActivity;
import com.pm.product.zp.ui.jobhunter.fragment.CompanyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.find;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three filter popups, on the company feed and a company's hot jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPopupTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void theFeedIsNarrowedByTheFilterPopups() {
        // Three companies in three different industries are created; only the second gets jobs, so
        // its token is kept to publish them.
        company("13900000141", "北辰电商", 101);
        String bank = company("13900000142", "南山银行科技", 201);
        company("13900000143", "西岭保险", 202);
        job(bank, 1, 101, 10101, "Java工程师");
        job(bank, 2, 201, 20101, "产品经理");
        String token = ProgramRunner.signUpJobHunter("13800000141", "秦川");
        ProgramRunner.api("api/education/experience/save", "token", token, "schoolId", 1, "educationId", 3,
                "startDate", "2010-09-01", "endDate", "2014-07-01");
        ProgramRunner.api("api/career/objective/save", "token", token, "positionId", 10101, "cityId", 302,
                "salaryId", 4, "industryIds", "1");
        Activity main = program.login("13800000141");
        tap(main.findViewById(R.id.ll_tab_company));
        View companies = CompanyFragment.getInstance().getView();
        // The count is of adapter items, so all three companies must be loaded before any filter
        // is applied.
        assertTrue(ProgramRunner.idleUntil(() -> count(companies) == 3));

        // industries, several at once; "全部" stands alone
        tap(companies.findViewById(R.id.rl_filter_3));
        View industries = popup().getContentView();
        assertTrue(texts(industries), texts(industries).contains("[全部] [互联网] [电子商务] [企业服务] [游戏] [金融] [银行] [保险]"));
        tap(find(industries, "银行"));
        tap(find(industries, "保险"));
        // Picking 全部 after 银行 and 保险 drops both of them, so they are picked again; confirming must
        // then filter by just those two.
        tap(find(industries, "全部"));
        tap(find(industries, "银行"));
        tap(find(industries, "保险"));
        tap(find(industries, "确定"));
        // Confirming closes the popup, and the feed keeps only two of the three companies: the
        // bank and the insurance one.
        assertTrue(!popup().isShowing());
        assertTrue(ProgramRunner.idleUntil(() -> count(companies) == 2));
        assertTrue(feed(main), feed(main).contains("南山银行科技") && feed(main).contains("西岭保险"));

        // reset brings "全部" back
        tap(companies.findViewById(R.id.rl_filter_3));
        // Reset followed by confirm clears the choices, and the feed shows all three companies
        // again.
        tap(find(popup().getContentView(), "重置"));
        tap(find(popup().getContentView(), "确定"));
        assertTrue(ProgramRunner.idleUntil(() -> count(companies) == 3));

        // a company's hot jobs by position type: the choice is marked when the popup opens again
        tap(main.findViewById(R.id.rl_company_data_list), "南山银行科技");
        Activity detail = program.follow();
        assertTrue(ProgramRunner.screen(detail), detail instanceof CompanyDetailActivity);
        tap(detail.findViewById(R.id.tv_menu_job));
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(detail).contains("Java工程师")));
        tap(detail.findViewById(R.id.rl_filter_1));
        // Picking 产品 hides the Java工程师 job, which was published under first-level position 1,
        // while the product job is under 2.
        tap(popup().getContentView(), "产品");
        assertTrue(ProgramRunner.idleUntil(() -> !ProgramRunner.screen(detail).contains("Java工程师")));
        assertEquals("产品", ((TextView) detail.findViewById(R.id.tv_filter_1)).getText().toString());
        tap(detail.findViewById(R.id.rl_filter_1));
        View types = popup().getContentView();
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // mark; only the chosen 产品 entry carries one.
        assertNotNull(((TextView) find(types, "产品")).getCompoundDrawables()[2]);
        assertNull(((TextView) find(types, "全部")).getCompoundDrawables()[2]);
        assertNull(((TextView) find(types, "技术")).getCompoundDrawables()[2]);
    }

    // ------------------------------------------------------------------ set up on the server

    /** A boss's company of the industry; returns his token. */
    private static String company(String phone, String name, long industryId) {
        // The boss name is 经理 plus the last two digits of the phone; for 13900000142, substring(9)
        // gives 42.
        String token = ProgramRunner.signUpBoss(phone, "经理" + phone.substring(9), name);
        // The industry is written straight into the stored company, which is found by its full
        // name, so company names must differ between calls.
        BackendServer.store().first("company", c -> name.equals(c.getString("fullName"))).put("industryId", industryId);
        return token;
    }

    /**
     * Publishes one job for the boss token under the given first-level, second-level and position
     * ids; every other field is fixed, including city 302.
     */
    private static void job(String boss, long stair, long second, long position, String name) {
        ProgramRunner.api("api/publish/job/add", "token", boss, "positionStairId", stair, "positionSecondId", second,
                "positionId", position, "positionName", name, "workAddress", "科技园", "addressLat", 22.54,
                "addressLng", 113.95, "provinceId", 3, "cityId", 302, "countyId", 30201, "jobNature", 1,
                "salaryId", 4, "experienceId", 2, "educationId", 3, "jobRemark", "负责产品与研发工作", "recruitingCount", 1);
    }

    // ------------------------------------------------------------------ the user's eyes and hands

    /** The number of companies in the feed (the rows on screen are as many as fit). */
    private static int count(View companies) {
        return ((SuperRecyclerView) companies.findViewById(R.id.rl_company_data_list)).getAdapter().getItemCount();
    }

    private static String feed(Activity main) {
        return texts(main.findViewById(R.id.rl_company_data_list));
    }

    private static PopupWindow popup() {
        // The short idle lets a just-tapped popup appear before the latest window is read; if
        // there is no popup, the test fails here.
        ProgramRunner.idle(200);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }
}
