/*
 * Robolectric tests drive the job hunter's company search screen against the in-process backend.
 * openSearch signs up a hunter, logs in, and opens search from the company tab. type fills the
 * keyword and waits for suggestions, and tapping the suggestion runs the search. Each test then
 * checks the rows that the filters and city pickers leave. seed creates the three companies only
 * on its first run, so later tests rely on the backend still holding them, and each test uses its
 * own hunter phone number.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.ui.common.LoginActivity;
import com.pm.product.zp.ui.common.SelectCityActivity;
import com.pm.product.zp.ui.jobhunter.fragment.CompanyFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tapInWindows;
import static com.pm.product.zp.ui.jobhunter.CompanyFeedTest.boss;
import static com.pm.product.zp.ui.jobhunter.CompanyFeedTest.companyRows;
import static com.pm.product.zp.ui.jobhunter.CompanyFeedTest.pick;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.hunter;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.names;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 搜索公司：关键词联想、搜索历史、结果筛选 */
@RunWith(RobolectricTestRunner.class)
public class SearchCompanyTest {

    /**
     * Gives login, api calls, and follow, which returns the activity that the last action started.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    /**
     * Static, so the flag survives across the test methods of one class load and stops seed from
     * signing the same bosses up again.
     */
    private static boolean seeded;

    /** 星海 (Hangzhou Xihu), 星海科技 (Hangzhou Binjiang, B轮) and 星海银行 (banking, Ningbo). */
    @Before
    public void seed() {
        if (seeded) {
            return;
        }
        seeded = true;
        // Every seeded name begins with 星海, so the keyword 星海 matches all three companies; this is
        // why the tests expect three rows.
        boss("13950000001", "星海", 1, 1, 401, 40101);
        // boss returns the new boss's token, which the next two calls send as their "token"
        // parameter.
        String b = boss("13950000002", "星海科技", 1, 3, 401, 40102);
        JSONObject company = ((JSONObject) ProgramRunner.api("api/user/info", "token", b)).getJSONObject("userBoss");
        // Reads the company id from the user info and edits that company; the tests expect it to
        // be the only company passing the B轮 filter.
        ProgramRunner.api("api/company/edit", "token", b, "id", company.getLongValue("companyId"), "financingStageId", 4, "companyScaleId", 3);
        boss("13950000003", "星海银行", 201, 1, 402, 40201);
    }

    @Test
    public void keywordSuggestionsSearchHistoryAndFilters() {
        Activity search = openSearch("13950000011");
        type(search, "星海");
        tapInWindows("星海");
        RecyclerView list = list(search);
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).size() == 3));
        // The keyword that was just searched must now appear in the history row.
        assertTrue(ProgramRunner.screen(search).contains("[搜索历史] [清空] [星海]"));
        pick(search.getWindow().getDecorView(), R.id.rl_filter_1, "B轮");
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).equals(names("星海科技"))));
        // Picking B轮 again has to clear that filter: 星海银行 is expected to pass the 银行 filter below,
        // and it is not the B轮 company.
        pick(search.getWindow().getDecorView(), R.id.rl_filter_1, "B轮");
        pick(search.getWindow().getDecorView(), R.id.rl_filter_3, "银行");
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).equals(names("星海银行"))));
        // Tapping the first remaining row must open that company's detail screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(program.follow() instanceof CompanyDetailActivity);
    }

    @Test
    public void districtAndCityPicksSearchAgain() {
        Activity search = openSearch("13950000012");
        type(search, "星海");
        tapInWindows("星海");
        RecyclerView list = list(search);
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).size() == 3));
        search.findViewById(R.id.rl_filter_4).performClick();
        Activity city = program.follow();
        assertTrue(city instanceof SelectCityActivity);
        tapInWindows("杭州市");
        returnTo(search, city);
        // In Hangzhou only 星海 and 星海科技 remain; the Ningbo bank drops out.
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).size() == 2));
        pick(search.getWindow().getDecorView(), R.id.rl_filter_4, "滨江区");
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).equals(names("星海科技"))));
        // 换城市：原来的区不再适用
        search.findViewById(R.id.rl_filter_4).performClick();
        // Gives the district popup time to show before its 切换城市 entry is tapped.
        ProgramRunner.idle(300);
        tapInWindows("切换城市");
        Activity other = program.follow();
        tapInWindows("浙江省");
        tapInWindows("宁波市");
        returnTo(search, other);
        // Had the Binjiang district stayed applied after the switch to Ningbo, this list would be
        // empty and not 星海银行.
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).equals(names("星海银行"))));
        // 选宁波的区, 再从顶部换回杭州: 宁波的区不再适用, 下次筛选查的是杭州
        pick(search.getWindow().getDecorView(), R.id.rl_filter_4, "鄞州区");
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).equals(names("星海银行"))));
        // Switching the city from the header must also drop the Ningbo district 鄞州区, or the
        // Hangzhou B轮 search below would find nothing.
        search.findViewById(R.id.tv_search_city).performClick();
        Activity header = program.follow();
        assertTrue(header instanceof SelectCityActivity);
        tapInWindows("杭州市");
        returnTo(search, header);
        pick(search.getWindow().getDecorView(), R.id.rl_filter_1, "B轮");
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).equals(names("星海科技"))));
    }

    @Test
    public void aReloginReplyClosesTheScreenThatAsked() {
        Activity search = openSearch("13950000013");
        type(search, "星海");
        tapInWindows("星海");
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list(search)).size() == 3));
        // Captured before the relogin so the test can later check that this screen stays open.
        Activity main = MainJobHunterActivity.getInstance();
        // 登录在别处失效
        synchronized (BackendServer.store()) {
            BackendServer.store().tokens.remove(ACacheUtils.getToken());
        }
        // Any filter pick sends a new search request; this one receives the relogin reply.
        pick(search.getWindow().getDecorView(), R.id.rl_filter_1, "B轮");
        assertTrue(ProgramRunner.idleUntil(search::isFinishing));
        assertFalse(main.isFinishing());
        assertTrue(program.follow() instanceof LoginActivity);
    }

    private Activity openSearch(String phone) {
        // Creates the hunter account before logging in; 10101 is passed through unexplained.
        hunter(phone, true, 10101);
        Activity main = program.login(phone);
        main.findViewById(R.id.ll_tab_company).performClick();
        // The search icon lives in the view of the company tab's fragment, reached through its
        // static instance.
        CompanyFragment.getInstance().getView().findViewById(R.id.iv_search).performClick();
        Activity search = program.follow();
        assertTrue(search instanceof SearchCompanyActivity);
        return search;
    }

    /** Types into the keyword field and waits for the suggestions. */
    private static void type(Activity search, String word) {
        ((EditText) search.findViewById(R.id.cet_key_word)).setText(word);
        // The suggestion container turning visible is the sign that suggestions for the typed text
        // have arrived; idleUntil returns false if it never does.
        assertTrue(ProgramRunner.idleUntil(() -> search.findViewById(R.id.ll_search_result).getVisibility() == View.VISIBLE));
    }

    private static RecyclerView list(Activity search) {
        // Rows are read from the RecyclerView inside the SuperRecyclerView wrapper.
        return ((SuperRecyclerView) search.findViewById(R.id.rl_company_data_list)).getRecyclerView();
    }
}
