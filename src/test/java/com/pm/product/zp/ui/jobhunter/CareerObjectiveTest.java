/*
 * Checks a job hunter's career objectives and job status on the manager screen opened from the My
 * tab. An objective is added through three pickers and a salary choice, edited, and deleted, and
 * the job status is set. Every step is checked in both the list text and the server's objective or
 * jobHunter rows. Each picker returns through program.returnAndResume, so the edit screen resumes
 * with the choice made.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 求职意向（添加、编辑、删除；职位必填，最多3个行业，城市，薪资）与求职状态 */
@RunWith(RobolectricTestRunner.class)
public class CareerObjectiveTest {

    /**
     * The instance rule that follow and returnAndResume go through.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void objectivesAddEditDeleteAndJobStatus() {
        ProgramRunner.signUpJobHunter("13940000001", "孙丽");
        // Signs in and leaves the job hunter main screen on its My tab.
        Activity main = program.jobHunterOnMyTab("13940000001");
        main.findViewById(R.id.rl_manager_career_objective).performClick();
        Activity manager = program.follow();

        // 添加: 职位、最多3个行业 (第4个点不上)、城市、薪资
        manager.findViewById(R.id.tv_add_career_objective).performClick();
        Activity edit = program.follow();
        edit.findViewById(R.id.rl_position).performClick();
        Activity position = program.follow();
        ((EditText) position.findViewById(R.id.cet_key_word)).setText("Android");
        ProgramRunner.tap(position, "Android");
        // returnAndResume closes the picker and resumes the edit screen, which then shows the
        // chosen position.
        program.returnAndResume(edit, position);
        edit.findViewById(R.id.rl_industry).performClick();
        Activity industry = program.follow();
        // Four industries are tapped, but only three are kept: the list text and the saved
        // industry list both end at the third one.
        for (String name : new String[]{"电子商务", "游戏", "银行", "保险"}) {
            ProgramRunner.tap(industry, name);
        }
        industry.findViewById(R.id.tv_right_btn).performClick();
        program.returnAndResume(edit, industry);
        edit.findViewById(R.id.rl_work_city).performClick();
        Activity city = program.follow();
        ProgramRunner.tap(city, "广东省");
        ProgramRunner.tap(city, "深圳市");
        program.returnAndResume(edit, city);
        edit.findViewById(R.id.rl_salary_expectation).performClick();
        // choose picks an option by its label in the picker the salary row opened.
        ProgramRunner.choose("15-20K");
        edit.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(manager, edit);
        assertTrue(ProgramRunner.screen(manager), ProgramRunner.screen(manager).contains("[[深圳市] Android] [15-20K 电子商务、游戏、银行]"));
        // The first objective row of this user. It is read again after the salary edit without a
        // new lookup, so the test relies on the edit updating this same row object.
        JSONObject objective = BackendServer.store().first("objective", o -> o.getLongValue("userId") == ProgramRunner.userId("13940000001"));
        assertEquals(10201, objective.getLongValue("positionId"));
        assertEquals(302, objective.getLongValue("cityId"));
        // Exactly three industry entries are saved, which confirms the fourth tap was ignored.
        assertEquals(3, objective.getJSONArray("careerObjectiveIndustryList").size());

        // 编辑薪资
        ProgramRunner.tap(manager, "[深圳市] Android");
        edit = program.follow();
        edit.findViewById(R.id.rl_salary_expectation).performClick();
        ProgramRunner.choose("20-30K");
        edit.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(manager, edit);
        assertTrue(ProgramRunner.screen(manager).contains("[20-30K 电子商务、游戏、银行]"));
        assertEquals("20-30K", objective.getString("salaryName"));

        // 求职状态
        manager.findViewById(R.id.rl_status).performClick();
        ProgramRunner.choose("在职-考虑机会");
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(manager).contains("[在职-考虑机会]"));
        // The status option chosen above is stored on the jobHunter row as 3.
        assertEquals(3, BackendServer.store().get("jobHunter", ProgramRunner.userId("13940000001")).getIntValue("jobSearchingStatus"));

        // 删除
        ProgramRunner.tap(manager, "[深圳市] Android");
        edit = program.follow();
        // Delete asks for confirmation; only the positive button removes the row, after which the
        // list shows its empty placeholder.
        edit.findViewById(R.id.tv_delete).performClick();
        ProgramRunner.tapAlert(DialogInterface.BUTTON_POSITIVE);
        program.returnAndResume(manager, edit);
        assertTrue(ProgramRunner.screen(manager).contains("[暂无数据，点击刷新]"));
        assertEquals(0, BackendServer.store().count("objective", o -> o.getLongValue("userId") == ProgramRunner.userId("13940000001")));

        // 回到"我的": 求职状态已更新
        ProgramRunner.back(manager);
        // The My tab reads the job status again on resume, so it shows the one set above.
        program.returnAndResume(main, manager);
        assertTrue(ProgramRunner.screen(main), ProgramRunner.screen(main).contains("[求职意向] [在职-考虑机会]"));
    }

    /**
     * Saving with no position is refused with a toast and the screen stays open. Once a position
     * is picked, the city shows "不限" and is saved as cityId 0, and the salary may stay empty.
     */
    @Test
    public void objectiveRequiresAPositionOnlyAndMayLeaveTheCityOpen() {
        ProgramRunner.signUpJobHunter("13940000002", "钱多");
        Activity main = program.jobHunterOnMyTab("13940000002");
        main.findViewById(R.id.rl_manager_career_objective).performClick();
        Activity manager = program.follow();
        manager.findViewById(R.id.tv_add_career_objective).performClick();
        Activity edit = program.follow();
        edit.findViewById(R.id.tv_save).performClick();
        ProgramRunner.idle(500);
        assertEquals("请选择期望职位", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // 工作城市 "不限"
        edit.findViewById(R.id.rl_position).performClick();
        Activity position = program.follow();
        ((EditText) position.findViewById(R.id.cet_key_word)).setText("iOS");
        ProgramRunner.tap(position, "iOS");
        program.returnAndResume(edit, position);
        assertTrue(ProgramRunner.screen(edit).contains("[工作城市] [不限]"));
        edit.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(manager, edit);
        // The empty salary leaves only a space before "不限" in the list text.
        assertTrue(ProgramRunner.screen(manager), ProgramRunner.screen(manager).contains("[[不限] iOS] [ 不限]"));
        JSONObject objective = BackendServer.store().first("objective", o -> o.getLongValue("userId") == ProgramRunner.userId("13940000002"));
        assertEquals(0, objective.getLongValue("cityId"));
        // 薪资不必选
        assertEquals(0, objective.getLongValue("salaryId"));
    }
}
