/*
 * Robolectric tests of the job hunter's company tab and its four filters. companies seeds three
 * companies, each owned by a boss that boss creates through the SMS login flow. The companies
 * differ in financing stage, scale, industry, city and district. Each test logs a hunter in,
 * drives the filters with pick and checks the list with shows and companyRows. The three tests
 * cover: each filter alone followed by city then district; a city change dropping the earlier
 * district; and a second hunter on the device starting without the first hunter's choice.
 * companyRows is also used by CompanyDetailTest.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.ui.common.SelectCityActivity;
import com.pm.product.zp.ui.jobhunter.fragment.CompanyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tapInWindows;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.hunter;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 公司标签页：融资、规模、行业、城市与区域筛选，打开公司详情 */
@RunWith(RobolectricTestRunner.class)
public class CompanyFeedTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void companyTabFilters() {
        // Prefix 1394000000 plus 1..3 gives this test's boss phones. The other tests use other
        // prefixes and the name tags 东 and 西, so their phones and company names differ from these.
        companies("1394000000", "");
        hunter("13940000011", true, 10101);
        Activity main = program.login("13940000011");
        main.findViewById(R.id.ll_tab_company).performClick();
        View tab = CompanyFragment.getInstance().getView();
        RecyclerView list = ((SuperRecyclerView) tab.findViewById(R.id.rl_company_data_list)).getRecyclerView();
        // companyRows sees only bound rows, so this check needs all three companies laid out at
        // once.
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).containsAll(names("云栖", "银湖", "甬江"))));
        // 融资：B轮
        pick(tab, R.id.rl_filter_1, "B轮");
        // 银湖 is the only company edited away from financing stage 1, so B轮 must list it and hide
        // the other two.
        assertTrue(ProgramRunner.idleUntil(() -> shows(list, "银湖", "云栖", "甬江")));
        // Tapping B轮 again must clear it, because the next check expects 云栖, which B轮 had hidden.
        pick(tab, R.id.rl_filter_1, "B轮");
        // 规模：0-20人
        pick(tab, R.id.rl_filter_2, "0-20人");
        // 银湖 is the only company with scale 3, so 0-20人 must hide it while keeping 云栖.
        assertTrue(ProgramRunner.idleUntil(() -> shows(list, "云栖", "银湖")));
        pick(tab, R.id.rl_filter_2, "0-20人");
        // 行业：银行
        pick(tab, R.id.rl_filter_3, "银行");
        // 甬江 is the only company with industry 201.
        assertTrue(ProgramRunner.idleUntil(() -> shows(list, "甬江", "云栖", "银湖")));
        pick(tab, R.id.rl_filter_3, "银行");
        // 城市，再选区
        tab.findViewById(R.id.rl_filter_4).performClick();
        Activity city = program.follow();
        assertTrue(city instanceof SelectCityActivity);
        tapInWindows("杭州市");
        returnTo(main, city);
        assertEquals("杭州市", ((TextView) tab.findViewById(R.id.tv_filter_4)).getText().toString());
        // shows accepts one expected company, so two calls check that both Hangzhou companies stay
        // while 甬江, in city 402, is hidden.
        assertTrue(ProgramRunner.idleUntil(() -> shows(list, "银湖", "甬江") && shows(list, "云栖", "甬江")));
        pick(tab, R.id.rl_filter_4, "滨江区");
        // 滨江区 must leave only 银湖, the one company in county 40102.
        assertTrue(ProgramRunner.idleUntil(() -> shows(list, "银湖", "云栖", "甬江")));
        // 简历与求职意向已完善：打开公司详情
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(program.follow() instanceof CompanyDetailActivity);
    }

    @Test
    public void anotherCityDropsTheDistrictOfTheLast() {
        companies("1394000010", "东");
        hunter("13940000111", true, 10101);
        Activity main = program.login("13940000111");
        main.findViewById(R.id.ll_tab_company).performClick();
        View tab = CompanyFragment.getInstance().getView();
        RecyclerView list = ((SuperRecyclerView) tab.findViewById(R.id.rl_company_data_list)).getRecyclerView();
        tab.findViewById(R.id.rl_filter_4).performClick();
        Activity city = program.follow();
        tapInWindows("杭州市");
        returnTo(main, city);
        pick(tab, R.id.rl_filter_4, "滨江区");
        assertTrue(ProgramRunner.idleUntil(() -> shows(list, "东银湖", "东云栖")));
        // With a district set, reopening the city filter offers 切换城市, which leads to a province
        // list and then a city list.
        tab.findViewById(R.id.rl_filter_4).performClick();
        ProgramRunner.idle(300);
        tapInWindows("切换城市");
        Activity other = program.follow();
        tapInWindows("浙江省");
        tapInWindows("宁波市");
        returnTo(main, other);
        // If 滨江区 stayed applied under 宁波市, no company would match and 东甬江 could not appear.
        assertTrue(ProgramRunner.idleUntil(() -> shows(list, "东甬江", "东银湖")));
    }

    @Test
    public void filtersStillWorkForTheNextHunterOnTheDevice() throws Exception {
        companies("1394000020", "西");
        hunter("13940000211", true, 10101);
        hunter("13940000212", true, 10101);
        Activity main = program.login("13940000211");
        main.findViewById(R.id.ll_tab_company).performClick();
        pick(CompanyFragment.getInstance().getView(), R.id.rl_filter_1, "B轮");
        // 退出登录，换另一个求职者登录
        main.findViewById(R.id.ll_tab_my).performClick();
        main.findViewById(R.id.rl_setting).performClick();
        program.follow().findViewById(R.id.tv_logout).performClick();
        tapInWindows("退出");
        JobFeedTest.destroyFinished(program);
        main = program.login("13940000212");
        main.findViewById(R.id.ll_tab_company).performClick();
        View tab = CompanyFragment.getInstance().getView();
        RecyclerView list = ((SuperRecyclerView) tab.findViewById(R.id.rl_company_data_list)).getRecyclerView();
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(list).containsAll(names("西云栖", "西银湖"))));
        pick(tab, R.id.rl_filter_1, "B轮");
        // If the first hunter's B轮 were still selected, this tap would clear it, as the toggle in
        // companyTabFilters shows, and 西云栖 would stay listed.
        assertTrue(ProgramRunner.idleUntil(() -> shows(list, "西银湖", "西云栖")));
    }

    /** Opens the filter popup, taps the choice and confirms. */
    static void pick(View screen, int filter, String choice) {
        screen.findViewById(filter).performClick();
        ProgramRunner.idle(300);
        tapInWindows(choice);
        // 确定 applies the selection. Picking an already selected choice and confirming clears it,
        // which is how the tests reset a filter.
        tapInWindows("确定");
    }

    /**
     * Three companies, each with a boss whose phone is the prefix + 1..3: tag+云栖 in Hangzhou Xihu,
     * tag+银湖 (B轮, 100-499人) in Hangzhou Binjiang and tag+甬江 (banking) in Ningbo.
     */
    static void companies(String phonePrefix, String tag) {
        // Every company is saved with financing stage 1. Only 银湖 is edited afterwards, to stage 4,
        // with companyScaleId 3 sent again.
        boss(phonePrefix + "1", tag + "云栖", 1, 1, 401, 40101);
        String b = boss(phonePrefix + "2", tag + "银湖", 1, 3, 401, 40102);
        JSONObject company = ((JSONObject) ProgramRunner.api("api/user/info", "token", b)).getJSONObject("userBoss");
        ProgramRunner.api("api/company/edit", "token", b, "id", company.getLongValue("companyId"), "financingStageId", 4, "companyScaleId", 3);
        boss(phonePrefix + "3", tag + "甬江", 201, 1, 402, 40201);
    }

    /** A boss of a new company with the given industry, scale and one address; returns the token. */
    static String boss(String phone, String company, long industryId, long scaleId, long cityId, long countyId) {
        // Login takes two calls. The first returns a code id, and the second sends that id back
        // with the code BackendServer recorded for the phone, yielding the token.
        Object codeId = ProgramRunner.api("api/user/login/code", "phone", phone);
        String token = ((JSONObject) ProgramRunner.api("api/user/login/sms", "phone", phone, "verifCodeId", codeId,
                "verifCode", BackendServer.lastCode(phone))).getString("token");
        // The company is saved first because api/boos/save needs the id returned here.
        JSONObject saved = (JSONObject) ProgramRunner.api("api/company/save", "token", token, "fullName", company + "有限公司",
                "sortName", company, "industryId", industryId, "companyScaleId", scaleId, "financingStageId", 1,
                "companyAddress", company + "路1号", "addressLat", 30.2, "addressLng", 120.1, "provinceId", 4,
                "cityId", cityId, "countyId", countyId);
        ProgramRunner.api("api/boos/save", "token", token, "companyId", saved.getLongValue("id"), "userName", "老板",
                "positionId", 201, "email", phone + "@example.com");
        return token;
    }

    /** Whether the list shows the company and none of the others. */
    static boolean shows(RecyclerView list, String company, String... others) {
        List<String> rows = companyRows(list);
        // The method returns false as soon as any excluded name is listed, and only then asks for
        // the expected one. For example, rows [银湖, 云栖] with shows(list, 银湖, 云栖) gives false.
        for (String other : others) {
            if (rows.contains(other)) {
                return false;
            }
        }
        return rows.contains(company);
    }

    /** The short company names of the list's rows. */
    static List<String> companyRows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for positions not laid out. Rows
            // further down a long list are therefore left out.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                names.add(((TextView) holder.itemView.findViewById(R.id.tv_company_name)).getText().toString());
            }
        }
        return names;
    }
}
