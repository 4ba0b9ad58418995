/*
 * Drives the picker screens opened from the resume, career objective and boss profile editors.
 * Each test opens an edit screen, opens a picker through program.open, picks by tapping texts and
 * comes back with returnTo. It then checks what the editor shows, saves, and reads the saved
 * record from the backend store to compare ids. The pickers covered are company and school search,
 * single-choice and multi-choice industry, the three-level position picker and its search, skills,
 * city with hot and often-used sections, a typed-in profession, and team highlights capped at
 * three. The frames helper draws the window repeatedly so that a drawer slide finishes before its
 * state is asserted.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.ui.boss.EditBossInfoActivity;
import com.pm.product.zp.ui.jobhunter.EditCareerObjectiveActivity;
import com.pm.product.zp.ui.jobhunter.EditEducationExperienceActivity;
import com.pm.product.zp.ui.jobhunter.EditWorkExperienceActivity;
import com.pm.product.zp.ui.jobhunter.ResumeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.choose;
import static com.pm.product.zp.ProgramRunner.find;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.text;
import static com.pm.product.zp.ProgramRunner.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The pickers, each opened by the screen that uses it, its choice returned to that screen
 * and saved with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void aWorkExperienceTakesTheCompanySearchIndustryPositionAndSkillPickers() {
        ProgramRunner.signUpBoss("13900000111", "周经理", "星辰科技");
        ProgramRunner.signUpJobHunter("13800000111", "吴磊");
        Activity main = program.login("13800000111");
        // The views behind the my tab appear after the click, so 300 ms of idle time passes before
        // its edit button is used.
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        main.findViewById(R.id.tv_edit).performClick();
        Activity resume = program.follow();
        assertTrue(ProgramRunner.screen(resume), resume instanceof ResumeActivity);
        resume.findViewById(R.id.ll_add_work_experience).performClick();
        Activity work = program.follow();
        assertTrue(ProgramRunner.screen(work), work instanceof EditWorkExperienceActivity);

        // company: the server's search, as the name is typed
        Activity company = program.open(work, R.id.rl_company, SelectCompanyActivity.class);
        type(company, R.id.cet_key_word, "星辰");
        // The counter shows how many characters the keyword holds; the two typed characters give
        // "2".
        assertEquals("2", text(company, R.id.tv_words_count));
        // Company results come from the server, so the screen is polled until the company appears
        // before it is tapped.
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(company).contains("星辰科技"));
        tap(company.findViewById(R.id.ll_search_result), "星辰科技");
        returnTo(work, company);
        assertEquals("星辰科技", text(work, R.id.tv_company));

        // industry: one, returned at the first tap
        Activity industry = program.open(work, R.id.rl_industry, SelectIndustryActivity.class);
        // With the right button hidden there is no confirm step, so the first tap on an industry
        // returns it.
        assertEquals(View.GONE, industry.findViewById(R.id.tv_right_btn).getVisibility());
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(industry).contains("企业服务"));
        tap(industry.findViewById(R.id.ll_industry_list), "企业服务");
        returnTo(work, industry);
        assertEquals("企业服务", text(work, R.id.tv_industry));

        // position: three levels
        Activity position = program.open(work, R.id.rl_position, SelectPositionActivity.class);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(position).contains("技术"));
        tap(position.findViewById(R.id.rl_level_1), "技术");
        // 30 frames of 20 ms each let the drawer slide open; isDrawerOpen is checked only after
        // them.
        frames(position, 30);
        assertTrue(((DrawerLayout) position.findViewById(R.id.dl_layout)).isDrawerOpen(position.findViewById(R.id.ll_sub_list)));
        // The second and third levels sit in the drawer's sub list, and tapping a third-level
        // entry returns the position.
        tap(position.findViewById(R.id.rl_level_2), "移动开发");
        tap(position.findViewById(R.id.rl_level_3), "Android");
        returnTo(work, position);
        assertEquals("Android", text(work, R.id.tv_position));

        // skills of that position: up to 3
        Activity skill = program.open(work, R.id.rl_skill, SelectSkillActivity.class);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(skill).contains("Kotlin"));
        // The cap of three appears here only as a hint. Two skills are picked, and the right
        // button confirms them.
        assertEquals("请选择技能标签，最多3个", text(skill, R.id.tv_select_tips));
        tap(skill.findViewById(R.id.wl_skill_item_list), "Kotlin");
        tap(skill.findViewById(R.id.wl_skill_item_list), "Java");
        tap(skill.findViewById(R.id.tv_right_btn));
        returnTo(work, skill);
        // The editor joins the skills with "、" in the order they were tapped.
        assertEquals("Kotlin、Java", text(work, R.id.tv_skill));

        // the rest of the form, then save
        work.findViewById(R.id.tv_start_date).performClick();
        ProgramRunner.idle(200);
        // The date dialog is accepted as soon as it opens, with whatever date it shows first.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
        ((EditText) work.findViewById(R.id.cet_dep)).setText("移动端");
        ((EditText) work.findViewById(R.id.cet_work_desc)).setText("负责安卓客户端的开发与维护");
        tap(work.findViewById(R.id.tv_save));
        // Saving ends the screen, so isFinishing turning true shows that the save went through.
        assertTrue(ProgramRunner.screen(work), ProgramRunner.idleUntil(work::isFinishing));
        // The store holds only the work record this test saved, so the first match is that record.
        JSONObject saved = BackendServer.store().first("work", x -> true);
        assertNotNull(saved);
        assertEquals("星辰科技", saved.getString("companyName"));
        // The company id is looked up in the store by full name rather than written in, so the
        // check holds whatever id sign-up gave the company.
        assertEquals(BackendServer.store().first("company", x -> "星辰科技".equals(x.getString("fullName"))).getLongValue("id"),
                saved.getLongValue("companyId"));
        assertEquals(102, saved.getLongValue("companyIndustryId"));
        assertEquals(10201, saved.getLongValue("positionId"));
        JSONArray skills = saved.getJSONArray("workExperienceSkillList");
        assertEquals(2, skills.size());
        // Skills keep their tapping order in the saved list, so the first one tapped is at index
        // 0.
        assertEquals(6, skills.getJSONObject(0).getLongValue("skillId"));
        assertEquals(7, skills.getJSONObject(1).getLongValue("skillId"));
    }

    @Test
    public void aCareerObjectiveTakesThePositionSearchUpToThreeIndustriesAndACity() {
        ProgramRunner.signUpJobHunter("13800000112", "郑爽");
        Activity main = program.login("13800000112");
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        main.findViewById(R.id.rl_manager_career_objective).performClick();
        Activity objectives = program.follow();
        Activity objective = program.open(objectives, R.id.tv_add_career_objective, EditCareerObjectiveActivity.class);

        // position: a search over the leaves, each shown with its parent
        Activity position = program.open(objective, R.id.rl_position, SelectPositionActivity.class);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(position).contains("技术"));
        // Typing switches the position picker to a search over third-level names, each listed with
        // its second-level parent; the check on both words confirms this.
        type(position, R.id.cet_key_word, "Py");
        String screen = ProgramRunner.screen(position);
        assertTrue(screen, screen.contains("Python") && screen.contains("后端开发"));
        tap(position.findViewById(R.id.rl_search_result), "Python");
        returnTo(objective, position);
        assertEquals("Python", text(objective, R.id.tv_position));

        // industries: at most 3; a chip taken off frees its industry again
        Activity industry = program.open(objective, R.id.rl_industry, SelectIndustryActivity.class);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(industry).contains("保险"));
        View list = industry.findViewById(R.id.ll_industry_list);
        ViewGroup chips = industry.findViewById(R.id.wl_select_item_list);
        tap(list, "电子商务");
        tap(list, "游戏");
        tap(list, "银行");
        // The fourth industry is clicked while three are already chosen, and the chip count and
        // the counter stay at 3.
        find(list, "保险").performClick();
        assertEquals(3, chips.getChildCount());
        assertEquals("3", text(industry, R.id.tv_select_count));
        // Tapping a chip removes it. The counter drops to 2 and the list entry becomes clickable
        // again, so the later tap on another industry is accepted.
        tap(chips, "游戏");
        assertEquals("2", text(industry, R.id.tv_select_count));
        assertTrue(find(list, "游戏").isClickable());
        tap(list, "保险");
        tap(industry.findViewById(R.id.tv_right_btn));
        returnTo(objective, industry);
        // The removed industry is gone and the one added later comes last, so pick order is kept.
        assertEquals("电子商务、银行、保险", text(objective, R.id.tv_industry));

        // city: the hot cities come first; the one picked becomes an often-used city
        Activity city = program.open(objective, R.id.rl_work_city, SelectCityActivity.class);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(city).contains("深圳市"));
        screen = ProgramRunner.screen(city);
        // screen() lists texts in brackets, and the hot cities with their provinces must come
        // before the rest of the list.
        assertTrue(screen, screen.contains("[热门城市] [北京] [上海] [广东省] [浙江省] [北京市] [上海市] [广州市] [深圳市] [杭州市]"));
        tap(city.findViewById(R.id.rl_city), "深圳市");
        returnTo(objective, city);
        assertEquals("深圳市", text(objective, R.id.tv_work_city));
        Activity again = program.open(objective, R.id.rl_work_city, SelectCityActivity.class);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(again).contains("常用城市"));
        screen = ProgramRunner.screen(again);
        // Opening the picker again puts an often-used section, holding the city picked before,
        // ahead of the hot cities.
        assertTrue(screen, screen.contains("[常用城市] [热门城市] [北京] [上海] [广东省] [浙江省] [深圳市]"));
        // Backing out of the picker leaves the city chosen earlier in place.
        again.onBackPressed();
        ProgramRunner.idle(300);

        tap(objective.findViewById(R.id.rl_salary_expectation));
        // Salary is picked with an option chooser instead of a picker screen.
        choose("10-15K");
        tap(objective.findViewById(R.id.tv_save));
        assertTrue(ProgramRunner.screen(objective), ProgramRunner.idleUntil(objective::isFinishing));
        JSONObject saved = BackendServer.store().first("objective", x -> true);
        assertNotNull(saved);
        assertEquals(10102, saved.getLongValue("positionId"));
        assertEquals(302, saved.getLongValue("cityId"));
        JSONArray industries = saved.getJSONArray("careerObjectiveIndustryList");
        assertEquals(3, industries.size());
        // The industry ids are saved in pick order, the same order the editor displayed.
        assertEquals(101, industries.getJSONObject(0).getLongValue("industryId"));
        assertEquals(201, industries.getJSONObject(1).getLongValue("industryId"));
        assertEquals(202, industries.getJSONObject(2).getLongValue("industryId"));
    }

    @Test
    public void anEducationTakesASchoolFromTheListAndAProfessionTypedIn() {
        ProgramRunner.signUpJobHunter("13800000113", "冯晨");
        Activity main = program.login("13800000113");
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        main.findViewById(R.id.tv_edit).performClick();
        Activity resume = program.follow();
        Activity education = program.open(resume, R.id.ll_add_education_experience, EditEducationExperienceActivity.class);

        // school: the base list searched by what is typed, the matches marked
        Activity school = program.open(education, R.id.rl_school, SelectSchoolActivity.class);
        type(school, R.id.cet_key_word, "浙江");
        assertEquals("2", text(school, R.id.tv_words_count));
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(school).contains("浙江大学"));
        // Only one school matches the keyword, so the result list has a single child.
        assertEquals(1, ((ViewGroup) school.findViewById(R.id.ll_search_result)).getChildCount());
        tap(school.findViewById(R.id.ll_search_result), "浙江大学");
        returnTo(education, school);
        assertEquals("浙江大学", text(education, R.id.tv_school));

        tap(education.findViewById(R.id.rl_education));
        choose("本科");

        // profession: one not in the list, taken as typed
        Activity profession = program.open(education, R.id.rl_profession, SelectProfessionActivity.class);
        type(profession, R.id.cet_key_word, "人工智能");
        // A profession that matches nothing leaves the result list empty, and the right button
        // then takes the typed text.
        assertEquals(0, ((ViewGroup) profession.findViewById(R.id.ll_search_result)).getChildCount());
        tap(profession.findViewById(R.id.iv_right_btn));
        returnTo(education, profession);
        assertEquals("人工智能", text(education, R.id.tv_profession));

        tap(education.findViewById(R.id.tv_start_date));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
        type(education, R.id.cet_experience_at_school, "校学生会主席");
        tap(education.findViewById(R.id.tv_save));
        assertTrue(ProgramRunner.screen(education), ProgramRunner.idleUntil(education::isFinishing));
        JSONObject saved = BackendServer.store().first("education", x -> true);
        assertNotNull(saved);
        assertEquals(4, saved.getLongValue("schoolId"));
        assertEquals("浙江大学", saved.getString("schoolName"));
        // The typed-in profession has no entry in the list, so it is saved with id 0 and its name.
        assertEquals(0, saved.getLongValue("professionId"));
        assertEquals("人工智能", saved.getString("professionName"));
    }

    @Test
    public void teamHighlightsOpenWithTheSavedOnesChosenAndStopAtThree() {
        String token = ProgramRunner.signUpBoss("13900000114", "蒋经理", "青峰科技");
        // The token map gives the boss id, which is used at the end to read his record.
        long id = BackendServer.store().tokens.get(token);
        // saved earlier from another device: 五险一金, 年终奖, 带薪年假
        ProgramRunner.api("api/boos/edit/basic", "token", token, "userName", "蒋经理", "avatar", "u/jiang.jpg", "email", "jiang@example.com",
                "jobTitle", "技术总监", "teamIntroduction", "专注企业服务", "teamHighlightIds", "1,3,5");
        Activity main = program.login("13900000114");
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        Activity edit = program.open(main, R.id.tv_edit, EditBossInfoActivity.class);

        Activity highlights = program.open(edit, R.id.rl_team_highlight, SelectTeamHighlightActivity.class);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(highlights).contains("扁平管理"));
        View list = highlights.findViewById(R.id.wl_team_highlight_item_list);
        // Chosen chips draw white text and unchosen ones a different colour, so the colour tells
        // which highlights start out chosen.
        int chosen = ContextCompat.getColor(highlights, R.color.white);
        assertEquals(chosen, ((TextView) find(list, "五险一金")).getCurrentTextColor());
        assertEquals(chosen, ((TextView) find(list, "年终奖")).getCurrentTextColor());
        assertEquals(chosen, ((TextView) find(list, "带薪年假")).getCurrentTextColor());
        assertTrue(chosen != ((TextView) find(list, "扁平管理")).getCurrentTextColor());
        tap(list, "扁平管理");
        // With three already chosen, the fourth tap only shows the limit toast.
        assertTrue(ProgramRunner.idleUntil(() -> "最多只能选择3个团队亮点".equals(ShadowToast.getTextOfLatestToast())));
        // Unchoosing one highlight frees a slot, so the next tap on the fourth highlight succeeds.
        tap(list, "年终奖");
        tap(list, "扁平管理");
        tap(highlights.findViewById(R.id.tv_right_btn));
        returnTo(edit, highlights);
        String screen = ProgramRunner.screen(edit);
        assertTrue(screen, screen.contains("五险一金") && screen.contains("扁平管理") && !screen.contains("年终奖"));

        tap(edit.findViewById(R.id.tv_save));
        assertTrue(ProgramRunner.screen(edit), ProgramRunner.idleUntil(edit::isFinishing));
        JSONArray saved = BackendServer.store().get("boss", id).getJSONArray("teamHighlightList");
        // Starting from 1,3,5, unchoosing one highlight and adding another gives the three ids
        // 1,5,6, checked in this order.
        assertEquals(3, saved.size());
        assertEquals(1, saved.getJSONObject(0).getLongValue("highlightId"));
        assertEquals(5, saved.getJSONObject(1).getLongValue("highlightId"));
        assertEquals(6, saved.getJSONObject(2).getLongValue("highlightId"));
    }

    // ------------------------------------------------------------------ the user's hands

    /** Lets the screen draw a number of frames (where slide animations move on). */
    private static void frames(Activity activity, int count) {
        View decor = activity.getWindow().getDecorView();
        // createBitmap needs a width and height above zero, so the window must already be laid out
        // when this is called.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // Each pass idles 20 ms and then draws the whole decor view into the same bitmap.
            ProgramRunner.idle(20);
            decor.draw(new Canvas(frame));
        }
    }
}
