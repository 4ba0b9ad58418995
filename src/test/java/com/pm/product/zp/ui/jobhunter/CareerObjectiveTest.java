package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 求职意向（添加、编辑、删除；职位必填，最多3个行业，城市，薪资）与求职状态 */
@RunWith(RobolectricTestRunner.class)
public class CareerObjectiveTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void objectivesAddEditDeleteAndJobStatus() {
        ProgramRunner.signUpJobHunter("13940000001", "孙丽");
        Activity main = program.login("13940000001");
        assertTrue(ProgramRunner.screen(main), main instanceof MainJobHunterActivity);
        main.findViewById(R.id.ll_tab_my).performClick();
        main.findViewById(R.id.rl_manager_career_objective).performClick();
        Activity manager = program.follow();

        // 添加: 职位、最多3个行业 (第4个点不上)、城市、薪资
        manager.findViewById(R.id.tv_add_career_objective).performClick();
        Activity edit = program.follow();
        edit.findViewById(R.id.rl_position).performClick();
        Activity position = program.follow();
        ((EditText) position.findViewById(R.id.cet_key_word)).setText("Android");
        clickText(position, "Android");
        returned(position, edit);
        edit.findViewById(R.id.rl_industry).performClick();
        Activity industry = program.follow();
        for (String name : new String[]{"电子商务", "游戏", "银行", "保险"}) {
            clickText(industry, name);
        }
        industry.findViewById(R.id.tv_right_btn).performClick();
        returned(industry, edit);
        edit.findViewById(R.id.rl_work_city).performClick();
        Activity city = program.follow();
        clickText(city, "广东省");
        clickText(city, "深圳市");
        returned(city, edit);
        edit.findViewById(R.id.rl_salary_expectation).performClick();
        pickOption("15-20K");
        edit.findViewById(R.id.tv_save).performClick();
        returned(edit, manager);
        assertTrue(ProgramRunner.screen(manager), ProgramRunner.screen(manager).contains("[[深圳市] Android] [15-20K 电子商务、游戏、银行]"));
        JSONObject objective = BackendServer.store().first("objective", o -> o.getLongValue("userId") == ProgramRunner.userId("13940000001"));
        assertEquals(10201, objective.getLongValue("positionId"));
        assertEquals(302, objective.getLongValue("cityId"));
        assertEquals(3, objective.getJSONArray("careerObjectiveIndustryList").size());

        // 编辑薪资
        clickText(manager, "[深圳市] Android");
        edit = program.follow();
        edit.findViewById(R.id.rl_salary_expectation).performClick();
        pickOption("20-30K");
        edit.findViewById(R.id.tv_save).performClick();
        returned(edit, manager);
        assertTrue(ProgramRunner.screen(manager).contains("[20-30K 电子商务、游戏、银行]"));
        assertEquals("20-30K", objective.getString("salaryName"));

        // 求职状态
        manager.findViewById(R.id.rl_status).performClick();
        pickOption("在职-考虑机会");
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(manager).contains("[在职-考虑机会]"));
        assertEquals(3, BackendServer.store().get("jobHunter", ProgramRunner.userId("13940000001")).getIntValue("jobSearchingStatus"));

        // 删除
        clickText(manager, "[深圳市] Android");
        edit = program.follow();
        edit.findViewById(R.id.tv_delete).performClick();
        alertButton(DialogInterface.BUTTON_POSITIVE);
        returned(edit, manager);
        assertTrue(ProgramRunner.screen(manager).contains("[暂无数据，点击刷新]"));
        assertEquals(0, BackendServer.store().count("objective", o -> o.getLongValue("userId") == ProgramRunner.userId("13940000001")));

        // 回到"我的": 求职状态已更新
        back(manager);
        returned(manager, main);
        assertTrue(ProgramRunner.screen(main), ProgramRunner.screen(main).contains("[求职意向] [在职-考虑机会]"));
    }

    @Test
    public void objectiveRequiresAPositionOnlyAndMayLeaveTheCityOpen() {
        ProgramRunner.signUpJobHunter("13940000002", "钱多");
        Activity main = program.login("13940000002");
        assertTrue(ProgramRunner.screen(main), main instanceof MainJobHunterActivity);
        main.findViewById(R.id.ll_tab_my).performClick();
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
        clickText(position, "iOS");
        returned(position, edit);
        assertTrue(ProgramRunner.screen(edit).contains("[工作城市] [不限]"));
        edit.findViewById(R.id.tv_save).performClick();
        returned(edit, manager);
        assertTrue(ProgramRunner.screen(manager), ProgramRunner.screen(manager).contains("[[不限] iOS] [ 不限]"));
        JSONObject objective = BackendServer.store().first("objective", o -> o.getLongValue("userId") == ProgramRunner.userId("13940000002"));
        assertEquals(0, objective.getLongValue("cityId"));
        // 薪资不必选
        assertEquals(0, objective.getLongValue("salaryId"));
    }

    // ---------------------------------------------------------------------------------------------


    /** The system Back, which ends a screen through its own finish() (Robolectric's onBackPressed would skip it). */
    private static void back(Activity activity) {
        activity.finish();
    }

    /**
     * Waits for the screen to finish, then, as Android does, hands its result to the screen that started it and
     * resumes that screen (which was paused while the other one was on top).
     */
    private Activity returned(Activity child, Activity parent) {
        assertTrue(ProgramRunner.screen(child) + " did not finish", ProgramRunner.idleUntil(child::isFinishing));
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(parent);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        instrumentation.callActivityOnResume(parent);
        return program.follow();
    }

    /** Clicks the right-hand button of the latest alert dialog. */
    private static void alertButton(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ProgramRunner.idle(100);
    }

    /** Turns the first wheel of the open options picker to the label, then confirms. */
    private static void pickOption(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker[] wheels = new NumberPicker[1];
        collectWheels(dialog.getWindow().getDecorView(), wheels, new int[1]);
        turn(wheels[0], java.util.Arrays.asList(wheels[0].getDisplayedValues()).indexOf(label));
        dialog.findViewById(R.id.iv_sure).performClick();
    }

    /** Clicks the view showing the text on the screen (or its nearest clickable parent). */
    private static void clickText(Activity activity, String text) {
        ProgramRunner.idle(300);
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no [" + text + "] on " + ProgramRunner.screen(activity), view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ProgramRunner.idle(100);
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private static void collectWheels(View view, NumberPicker[] wheels, int[] n) {
        if (view instanceof NumberPicker) {
            if (n[0] < wheels.length) {
                wheels[n[0]++] = (NumberPicker) view;
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels, n);
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
