/*
 * Tests the job hunter's My tab: daily sign-in points, spending points to pin the resume,
 * refreshing when the screen comes back, and the point tips for a second hunter on the same
 * device. Setup rewrites one entry of the backend's config array in place. The assertions read
 * both the screen text and backend rows. controllerOf uses reflection on ProgramRunner's started
 * list to find the main activity's Robolectric controller, so the test can replay lifecycle steps
 * on it.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.ui.jobhunter.fragment.MyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.openJob;
import static com.pm.product.zp.ProgramRunner.tapInWindows;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.hunter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的：用户数据刷新、每日签到得积分、花积分置顶简历 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void signInForPointsAndPinTheResume() throws Exception {
        // 置顶的积分取自配置
        synchronized (BackendServer.store()) {
            for (Object item : BackendServer.store().base.getJSONArray("config")) {
                // Only the entry with id 3 is changed. The pin dialog below quotes a cost of 3
                // points, which matches the value written here.
                if (((JSONObject) item).getLongValue("id") == 3) {
                    ((JSONObject) item).put("val", "3");
                }
            }
        }
        String boss = ProgramRunner.signUpBoss("13980000001", "赵经理", "松涛科技");
        long jobId = openJob(boss, 10101, "Java开发", 30201, 3);
        // The token is kept so the test can later change data through the API, as if from another
        // device.
        String device = hunter("13980000011", true, 10101);
        Activity main = program.jobHunterOnMyTab("13980000011");
        // The sign-in and pin buttons are looked up in the view of the fragment returned by
        // MyFragment.getInstance().
        View my = MyFragment.getInstance().getView();
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(main).contains("[签到] [积分: 0]")));
        assertTrue(ProgramRunner.screen(main).contains("[王一]"));
        // Later checks on me expect its values to have changed after each action, so it is read as
        // the backend's stored row.
        JSONObject me = BackendServer.store().get("jobHunter", ACacheUtils.getUserId());

        // 积分不够时不能置顶
        my.findViewById(R.id.tv_top).performClick();
        ProgramRunner.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "[置顶将扣除3个积分，置顶后，Boss将优先看到您的信息，确认置顶？]");
        tapInWindows("确认");
        assertTrue(ProgramRunner.idleUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast())));
        // With 0 points the pin is refused, and topTime stays an empty string.
        assertEquals("", me.getString("topTime"));
        // 签到得5分，当天不能再签
        my.findViewById(R.id.tv_sign_in).performClick();
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(main).contains("[已签到] [积分: 5]")));
        // Once signed in, the button stops being clickable for the rest of the day.
        assertFalse(my.findViewById(R.id.tv_sign_in).isClickable());
        assertEquals(5, me.getIntValue("integral"));
        // 置顶扣3分
        my.findViewById(R.id.tv_top).performClick();
        tapInWindows("确认");
        assertTrue(ProgramRunner.idleUntil(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast())));
        // Signing in gave 5 points and pinning cost 3, leaving 2.
        assertEquals(2, me.getIntValue("integral"));
        assertFalse(me.getString("topTime").isEmpty());

        // 在别处改了名字、收藏了职位：回到此页时刷新
        ProgramRunner.api("api/jobhunter/save", "token", device, "userName", "王二", "sex", 1, "workDate", "2015-07-01", "birthDate", "1992-03-01");
        ProgramRunner.api("api/interested/job/record", "token", device, "jobId", jobId);
        // Running the stop and restart steps on the same controller makes the screen come back to
        // the front, and that reload must pick up the name and the interested count changed
        // through the API.
        controllerOf(main).pause().stop().restart().start().resume();
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(main).contains("[积分: 2]")
                && ProgramRunner.screen(main).contains("[王二]")));
        assertTrue(ProgramRunner.screen(main).contains("[1] [感兴趣]"));
    }

    @Test
    public void pointTipsStillShowForTheNextHunterOnTheDevice() throws Exception {
        // Both hunters exist before the first login. This test has no assertion and fails only if
        // tapInWindows cannot find the tip text in one of the sessions.
        hunter("13980000021", true, 10101);
        hunter("13980000022", true, 10101);
        Activity main = program.login("13980000021");
        main.findViewById(R.id.ll_tab_my).performClick();
        MyFragment.getInstance().getView().findViewById(R.id.iv_integral_tips).performClick();
        ProgramRunner.idle(300);
        tapInWindows("置顶个人信息消耗5积分");
        // 退出登录，换另一个求职者登录
        main.findViewById(R.id.rl_setting).performClick();
        program.follow().findViewById(R.id.tv_logout).performClick();
        tapInWindows("退出");
        // The finished screens of the first session are destroyed, so the second login builds its
        // own main screen and My fragment.
        JobFeedTest.destroyFinished(program);
        main = program.login("13980000022");
        main.findViewById(R.id.ll_tab_my).performClick();
        MyFragment.getInstance().getView().findViewById(R.id.iv_integral_tips).performClick();
        ProgramRunner.idle(300);
        tapInWindows("置顶个人信息消耗5积分");
    }

    @SuppressWarnings("unchecked")
    private List<ActivityController<? extends Activity>> started() {
        try {
            // The reflective read uses the same field name as JobFeedTest.destroyFinished.
            Field field = ProgramRunner.class.getDeclaredField("started");
            field.setAccessible(true);
            return (List<ActivityController<? extends Activity>>) field.get(program);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are turned into AssertionError, so callers need not declare
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : started()) {
            // Activities are matched by identity, not by equals.
            if (controller.get() == activity) {
                return controller;
            }
        }
        // An activity that ProgramRunner did not start fails the test here.
        throw new AssertionError("not started: " + activity);
    }
}
