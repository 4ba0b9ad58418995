/*
 * Two Robolectric tests of the boss's job hunter search, each fed by job hunters created through
 * the backend API as if from other phones. The first searches by keyword and conditions, then
 * reruns the search with a new city from the result page. It also follows the job-hunter search
 * history, kept in local storage and shared by the condition and result pages. The second searches
 * by one of the boss's own open jobs and checks that a conversation started from a result records
 * that job. jobHunter builds each job hunter so the boss's jobs and filters can find them.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.sqlite.util.SearchKeyDataUtil;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.SearchKeyInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.find;
import static com.pm.product.zp.ProgramRunner.openJob;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.rowTexts;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.tapInWindows;
import static com.pm.product.zp.ProgramRunner.text;
import static com.pm.product.zp.ProgramRunner.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boss searches job hunters by keyword and conditions, with the search
 * history, or by one of the boss's open jobs; a result opens the job hunter's detail with that job.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobHunterTest {

    /**
     * Position and city ids handed to the backend for the boss's jobs and the job hunters' career
     * objectives.
     */
    private static final long JAVA = 10101, PYTHON = 10102, ANDROID = 10201, SHENZHEN = 302, GUANGZHOU = 301, HANGZHOU = 401;

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void searchByKeywordAndConditionsKeepsTheKeywordInTheHistory() {
        ProgramRunner.signUpBoss("13900000051", "李四", "白云科技");
        // Two hunters share Python and the city but differ in sex, and a third is in another city;
        // sex 2 is the one the female filter keeps, as the single 杭州女 result shows.
        jobHunter("13700000301", "杭州男", 1, PYTHON, HANGZHOU);
        jobHunter("13700000302", "杭州女", 2, PYTHON, HANGZHOU);
        jobHunter("13700000303", "深圳女", 2, PYTHON, SHENZHEN);
        Activity search = program.open(program.loginBoss("13900000051"), R.id.iv_search);
        assertTrue(search instanceof SearchJobHunterConditionActivity);

        // 关键词联想，选中后记入搜索历史
        ((EditText) search.findViewById(R.id.cet_key_word)).setText("Pyth");
        // Typing a prefix lists matching keywords; tapping one fills the field and, as the later
        // history check shows, records it in the history.
        tap(search.findViewById(R.id.ll_search_result), "Python");
        assertEquals("Python", text(search.findViewById(R.id.cet_key_word)));
        // 条件：职位类型（必选）、女、杭州
        search.findViewById(R.id.tv_do_search).performClick();
        ProgramRunner.idle(500);
        // Without a position type, the search stays on this page and only shows this toast.
        assertEquals("请选择职位类型", ShadowToast.getTextOfLatestToast());
        Activity position = program.open(search, R.id.rl_position);
        ((EditText) position.findViewById(R.id.cet_key_word)).setText("Python");
        tap(position.findViewById(R.id.rl_search_result), "Python");
        returnTo(search, position);
        ((RadioButton) search.findViewById(R.id.rb_female)).setChecked(true);
        Activity city = program.open(search, R.id.rl_work_city);
        tap(city.findViewById(R.id.rl_city), "杭州市");
        returnTo(search, city);
        assertEquals("杭州市", text(search.findViewById(R.id.tv_work_city)));

        Activity result = program.open(search, R.id.tv_do_search);
        assertTrue(result instanceof SearchJobHunterDataActivity);
        SuperRecyclerView list = result.findViewById(R.id.srv_job_hunter_data_list);
        ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // 杭州男 fails on sex and 深圳女 fails on city, leaving one row.
        assertEquals(Arrays.asList("杭州女"), rowTexts(list, R.id.tv_user_name));
        assertEquals("Python", text(result.findViewById(R.id.tv_filter_2)));
        // 结果页换城市：按新城市重查
        Activity resultCity = program.open(result, R.id.tv_search_city);
        tapInWindows("广东省");
        tapInWindows("深圳市");
        returnTo(result, resultCity);
        // A new city on the result page reruns the query with the other conditions kept, so now
        // only 深圳女 matches.
        assertTrue(ProgramRunner.idleUntil(() -> rowTexts(list, R.id.tv_user_name).equals(Arrays.asList("深圳女"))));

        // 结果页的搜索历史：同一份找牛人的历史
        result.findViewById(R.id.cet_key_word).performClick();
        assertEquals(View.VISIBLE, result.findViewById(R.id.psv_search_history).getVisibility());
        assertNotNull(find(result.findViewById(R.id.ll_search_history_list), "Python"));
        // 清除后，条件页也不再显示
        result.findViewById(R.id.tv_clear_search_history).performClick();
        // Clearing from the result page empties the job-hunter history in local storage, the same
        // list the condition page reads.
        assertEquals(0, SearchKeyDataUtil.getSearchKeyList(SearchKeyInfo.SEARCH_TYPE_JOB_HUNTER).size());

        // 结果页：输入前缀、选中联想词后，联想面板不再弹出
        View keyword = result.findViewById(R.id.cet_key_word);
        keyword.requestFocus();
        tap(keyword);
        ProgramRunner.type(result, R.id.cet_key_word, "Pyth");
        tap(result.findViewById(R.id.ll_search_result), "Python");
        ProgramRunner.idle(1000);
        // After a suggestion is chosen, the panel is hidden and stays hidden through the wait.
        assertEquals(View.GONE, result.findViewById(R.id.ll_search_result).getVisibility());

        // 重新打开条件页（带着历史 Python）：清除历史后再点关键词框，历史面板不再出现
        ProgramRunner.back(result);
        ProgramRunner.back(search);
        // The suggestion picked on the result page adds Python back after the clear, so the
        // reopened condition page has history to show.
        Activity again = program.open(program.top(), R.id.iv_search);
        View history = again.findViewById(R.id.psv_search_history);
        tap(again.findViewById(R.id.cet_key_word));
        assertEquals(View.VISIBLE, history.getVisibility());
        tap(again.findViewById(R.id.tv_clear_search_history));
        tap(again.findViewById(R.id.cet_key_word));
        // Once the history is cleared here, tapping the field no longer opens the empty panel.
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void searchByOneOfMyJobsOpensTheDetailWithThatJob() {
        String token = ProgramRunner.signUpBoss("13900000052", "王五", "红叶科技");
        openJob(token, JAVA, "Java开发", SHENZHEN);
        long androidJob = openJob(token, ANDROID, "安卓开发", GUANGZHOU);
        jobHunter("13700000311", "深圳Java", 1, JAVA, SHENZHEN);
        long hunter = jobHunter("13700000312", "广州安卓", 1, ANDROID, GUANGZHOU);
        // 已认证的Boss才能发起沟通
        BackendServer.store().get("boss", userId("13900000052")).put("certificationStatus", BossInfo.CERTIFICATION_STATUS_SUCCESS);

        Activity search = program.open(program.loginBoss("13900000052"), R.id.iv_search);
        // Switches the page to searching by one of the boss's open jobs, whose list loads from the
        // backend.
        search.findViewById(R.id.tv_search_by_job).performClick();
        View jobs = search.findViewById(R.id.srv_search_by_job);
        ProgramRunner.idleUntil(() -> find(jobs, "Java开发") != null);
        // 选中后再取消：不算选了职位
        tap(jobs, "Java开发");
        tap(jobs, "Java开发");
        search.findViewById(R.id.tv_do_search).performClick();
        ProgramRunner.idle(500);
        assertEquals("请选择在线职位", ShadowToast.getTextOfLatestToast());
        // No screen was started, so the job that was toggled off left nothing selected.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        tap(jobs, "安卓开发");
        Activity result = program.open(search, R.id.tv_do_search);
        SuperRecyclerView list = result.findViewById(R.id.srv_job_hunter_data_list);
        ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Only the hunter whose objective matches the android job's position and city comes back.
        assertEquals(Arrays.asList("广州安卓"), rowTexts(list, R.id.tv_user_name));

        Activity detail = program.open(list, "广州安卓");
        assertTrue(detail instanceof JobHunterDetailActivity);
        ProgramRunner.idleUntil(() -> "广州安卓".equals(text(detail.findViewById(R.id.tv_title_user_name))));
        detail.findViewById(R.id.tv_communication).performClick();
        ProgramRunner.idleUntil(() -> BackendServer.store().first("communication", c -> c.getLongValue("jobHunterId") == hunter) != null);
        JSONObject communication = BackendServer.store().first("communication", c -> c.getLongValue("jobHunterId") == hunter);
        // The conversation is tied to the job chosen for the search, not to the boss's other job.
        assertEquals(androidJob, communication.getLongValue("jobId"));
    }

    // ---- data of other devices ----

    /**
     * A job hunter signed up on another device: four years' experience, a bachelor's degree and a
     * career objective at 15-20K (what the boss's jobs ask for); returns the id.
     */
    private static long jobHunter(String phone, String name, int sex, long positionId, long cityId) {
        String token = ProgramRunner.signUpJobHunter(phone, name);
        // year is 365 days in milliseconds, 31,536,000,000, which overflows int, hence the long
        // literal; workDate is set four years before now and birthDate 28 years before now.
        long now = System.currentTimeMillis(), year = 365L * 24 * 3600_000L;
        ProgramRunner.api("api/jobhunter/save", "token", token, "userName", name, "sex", sex,
                "workDate", now - 4 * year, "birthDate", now - 28 * year);
        // Education runs from ten to six years ago.
        ProgramRunner.api("api/education/experience/save", "token", token, "schoolId", 1, "educationId", 3,
                "startDate", now - 10 * year, "endDate", now - 6 * year);
        ProgramRunner.api("api/career/objective/save", "token", token, "positionId", positionId, "cityId", cityId, "salaryId", 5);
        // The id is looked up by phone after the saves.
        return userId(phone);
    }
}
