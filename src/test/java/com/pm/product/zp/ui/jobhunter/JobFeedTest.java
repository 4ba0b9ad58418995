/*
 * Robolectric tests that drive the job hunter's job feed from start to finish. Bosses sign up and
 * publish jobs through the backend API, and a hunter is created with objectives and, if asked, an
 * education. The test then logs in and taps objective tabs, filter dropdowns, the ad image and
 * rows. Loading is asynchronous, so every check waits with idleUntil before it reads the
 * RecyclerView. Titles are read with rows and compared with names, and the equals checks also
 * compare order. Each filter change builds on the current state, so the test resets the earlier
 * filter before it tries the next one.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.ui.common.SelectCityActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.pm.product.zp.ProgramRunner.openJob;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tapInWindows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 职位标签页：求职意向标签、四个筛选、分页、广告；打开职位需先完善简历和求职意向。
 * Its static helpers (hunter, names, rows, destroyFinished) serve the other
 * job hunter tests of this package too.
 */
@RunWith(RobolectricTestRunner.class)
public class JobFeedTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void feedFollowsObjectiveTabsFiltersAndPaging() {
        String bossA = ProgramRunner.signUpBoss("13920000001", "赵经理", "星辰科技");
        // Eleven jobs here, plus the architect job and boss B's job, make 13 jobs under the first
        // objective. With pages of 10, the first page shows 10 and the second adds 3, which the
        // waits at the 10 and 13 checks rely on.
        for (int i = 1; i <= 11; i++) {
            openJob(bossA, 10101, "Java开发" + i, 30201, 3);
        }
        openJob(bossA, 10101, "Java架构师", 30202, 4);
        openJob(bossA, 10201, "Android开发", 30201, 3);
        String bossB = ProgramRunner.signUpBoss("13920000003", "钱总", "云海金融");
        // The company id comes from boss B's own user info, so only boss B's company gets the new
        // financing stage and scale. That is why the company filter later leaves only boss B's
        // job.
        JSONObject company = ((JSONObject) ProgramRunner.api("api/user/info", "token", bossB)).getJSONObject("userBoss");
        ProgramRunner.api("api/company/edit", "token", bossB, "id", company.getLongValue("companyId"), "financingStageId", 3, "companyScaleId", 2);
        openJob(bossB, 10101, "Java工程师B", 30201, 3);
        // The hunter has an education and both objectives, and the tab strip asserted below
        // follows these objectives. The education is what lets the last step of this test open a
        // job.
        hunter("13920000002", true, 10101, 10201);
        Activity main = program.login("13920000002");
        // 有浏览器可打开广告链接
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(ConfigDataUtil.getStringValue(BaseConstant.CONFIG_INDEX_AD_LINK_URL, false))), browser());
        RecyclerView list = ((SuperRecyclerView) main.findViewById(R.id.rl_job_data_list)).getRecyclerView();
        // A count of exactly 10 shows that only the first page has loaded so far.
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10));
        String screen = ProgramRunner.screen(main);
        assertTrue(screen, screen.contains("[Java] [Android] [管理]"));
        // 第二页接在后面
        list.scrollBy(0, 100000);
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 13));
        // 广告图：配置的角色与时间有效时显示，点击用浏览器打开
        View ad = main.findViewById(R.id.iv_ad_img);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        // Only the action of the started intent is checked. The browser entry registered above
        // makes that VIEW intent resolvable.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // 切换求职意向
        tapInWindows("Android");
        // The whole list must equal the one job published under the second objective.
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).equals(names("Android开发"))));
        tapInWindows("Java");
        // Switching back shows 10 rows and not the 13 loaded before, so a tab switch restarts
        // paging from page one.
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10));
        // 排序：最新
        main.findViewById(R.id.rl_filter_1).performClick();
        tapInWindows("最新");
        // Boss B's job was published last, so sorting by newest puts it in row 0.
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).get(0).equals("Java工程师B")));
        assertEquals("最新", ((TextView) main.findViewById(R.id.tv_filter_1)).getText().toString());
        // 城市（无定位时先选城市）再选区
        main.findViewById(R.id.rl_filter_2).performClick();
        Activity city = program.follow();
        assertTrue(city instanceof SelectCityActivity);
        tapInWindows("深圳市");
        // returnTo brings control back to the main screen, and the chosen city label only appears
        // there after that.
        returnTo(main, city);
        assertEquals("深圳市", ((TextView) main.findViewById(R.id.tv_filter_2)).getText().toString());
        main.findViewById(R.id.rl_filter_2).performClick();
        // The short idle lets the dropdown window open before tapInWindows searches the windows
        // for the option text.
        ProgramRunner.idle(300);
        tapInWindows("福田区");
        tapInWindows("确定");
        // The district filter leaves only the architect job, which was published with an openJob
        // argument that differs from the rest.
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).equals(names("Java架构师"))));
        // 公司：A轮（区改回全部）
        main.findViewById(R.id.rl_filter_2).performClick();
        ProgramRunner.idle(300);
        // The district is set back to all first, because otherwise the company filter would be
        // combined with it.
        tapInWindows("全部");
        tapInWindows("确定");
        main.findViewById(R.id.rl_filter_3).performClick();
        ProgramRunner.idle(300);
        tapInWindows("A轮");
        tapInWindows("确定");
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).equals(names("Java工程师B"))));
        // 要求：硕士（公司改回全部）
        main.findViewById(R.id.rl_filter_3).performClick();
        ProgramRunner.idle(300);
        // Tapping the selected stage again clears it, so the degree filter below is tried on its
        // own.
        tapInWindows("A轮");
        tapInWindows("确定");
        main.findViewById(R.id.rl_filter_4).performClick();
        ProgramRunner.idle(300);
        tapInWindows("硕士");
        tapInWindows("确定");
        // Only the architect job was published with a different requirement argument, so the
        // degree filter keeps it alone.
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).equals(names("Java架构师"))));

        // 简历与求职意向已完善：打开职位详情
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(program.follow() instanceof JobDetailActivity);
    }

    @Test
    public void jobOpensOnlyWithFinishedResumeAndObjective() {
        String boss = ProgramRunner.signUpBoss("13920000011", "孙经理", "远山科技");
        openJob(boss, 10202, "iOS开发", 30201, 3);
        // The hunter has no education, so the job row must be refused.
        hunter("13920000012", false, 10202);
        Activity main = program.login("13920000012");
        RecyclerView list = ((SuperRecyclerView) main.findViewById(R.id.rl_job_data_list)).getRecyclerView();
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ProgramRunner.texts(dialog.getWindow().getDecorView()).contains("请先完善简历和求职意向！"));
        // follow still returns the main screen, so the click started no new screen.
        assertEquals(main, program.follow());
    }

    @Test
    public void emptyObjectiveFallsBackToItsParentPosition() {
        // 求职意向为产品助理，只有同属产品经理类的职位：空的第一页改用上级职位再查
        String boss = ProgramRunner.signUpBoss("13920000021", "李经理", "明月科技");
        openJob(boss, 20101, "高级产品经理", 30201, 3);
        hunter("13920000022", true, 20102);
        Activity main = program.login("13920000022");
        RecyclerView list = ((SuperRecyclerView) main.findViewById(R.id.rl_job_data_list)).getRecyclerView();
        // equals compares the whole list, so the fallback query must return exactly the one job of
        // the parent position.
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).equals(names("高级产品经理"))));
    }

    @Test
    public void hunterWithoutObjectiveSeesEveryPosition() {
        String boss = ProgramRunner.signUpBoss("13920000031", "周经理", "清风科技");
        openJob(boss, 10301, "前端工程师", 40101, 3);
        openJob(boss, 30101, "UI设计师", 40101, 3);
        // With no position ids, the objective loop in hunter saves nothing.
        hunter("13920000032", false);
        Activity main = program.login("13920000032");
        RecyclerView list = ((SuperRecyclerView) main.findViewById(R.id.rl_job_data_list)).getRecyclerView();
        // containsAll is used because the order of the two jobs is not pinned down here.
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).containsAll(names("前端工程师", "UI设计师"))));
        // 没有职位符合要求时显示空页，去掉要求后列表恢复
        main.findViewById(R.id.rl_filter_4).performClick();
        ProgramRunner.idle(300);
        tapInWindows("博士");
        tapInWindows("确定");
        SuperRecyclerView recycler = (SuperRecyclerView) main.findViewById(R.id.rl_job_data_list);
        assertTrue(ProgramRunner.idleUntil(() -> list.getAdapter().getItemCount() == 0));
        // With zero items, the SuperRecyclerView shows its empty view instead of rows.
        assertEquals(View.VISIBLE, recycler.getEmptyView().getVisibility());
        main.findViewById(R.id.rl_filter_4).performClick();
        ProgramRunner.idle(300);
        // Tapping the selected degree again clears the requirement, so the earlier jobs return.
        tapInWindows("博士");
        tapInWindows("确定");
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).containsAll(names("前端工程师", "UI设计师"))));
    }

    @Test
    public void nextHunterOnTheDeviceGetsHisOwnObjective() throws Exception {
        String boss = ProgramRunner.signUpBoss("13920000041", "吴经理", "晨星科技");
        openJob(boss, 10301, "Web前端", 40102, 3);
        openJob(boss, 30101, "视觉设计师", 40102, 3);
        hunter("13920000042", true, 10301);
        // Both hunters exist before any login, and each has a different single objective.
        hunter("13920000043", true, 30101);
        Activity main = program.login("13920000042");
        RecyclerView list = ((SuperRecyclerView) main.findViewById(R.id.rl_job_data_list)).getRecyclerView();
        assertTrue(ProgramRunner.idleUntil(() -> rows(list).contains("Web前端")));
        // 退出登录，换另一个求职者登录
        main.findViewById(R.id.ll_tab_my).performClick();
        main.findViewById(R.id.rl_setting).performClick();
        program.follow().findViewById(R.id.tv_logout).performClick();
        tapInWindows("退出");
        // Without this, the first session's finished screens stay alive, and the new main screen
        // would not build its own tabs.
        destroyFinished(program);
        main = program.login("13920000043");
        RecyclerView next = ((SuperRecyclerView) main.findViewById(R.id.rl_job_data_list)).getRecyclerView();
        assertTrue(ProgramRunner.idleUntil(() -> rows(next).contains("视觉设计师")));
        // This confirms the first hunter's feed is not carried over to the second hunter.
        assertFalse(rows(next).contains("Web前端"));
        TextView tab = (TextView) ((ViewGroup) main.findViewById(R.id.ll_nav_menu)).getChildAt(0);
        assertEquals("UI设计师", tab.getText().toString());
        // The first tab of the nav menu must carry the second hunter's objective in opaque white
        // text.
        assertEquals(0xFFFFFFFF, tab.getCurrentTextColor());
    }

    /** A job hunter with a saved profile, the given objectives and, if asked, an education. */
    static String hunter(String phone, boolean education, long... positionIds) {
        // Every hunter gets the same display name, and the token that comes back is used for later
        // API calls.
        String token = ProgramRunner.signUpJobHunter(phone, "王一");
        // One save call is made per id, and all of them use the same city, salary and industry
        // values. Passing no ids saves no objective.
        for (long positionId : positionIds) {
            ProgramRunner.api("api/career/objective/save", "token", token, "positionId", positionId, "cityId", 302,
                    "salaryId", 4, "industryIds", "1");
        }
        // The education is saved only when asked. The job-opening tests depend on this to tell a
        // finished resume from an unfinished one.
        if (education) {
            ProgramRunner.api("api/education/experience/save", "token", token, "schoolId", 1, "educationId", 3,
                    "professionId", 101, "professionName", "计算机科学与技术", "startDate", "2010-09-01", "endDate", "2014-07-01");
        }
        return token;
    }

    static List<String> names(String... names) {
        // The result is a mutable list that keeps argument order and duplicates, so it can be
        // compared with equals against rows.
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    /** The job names of the list's rows. */
    static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Positions that are not laid out have no view holder and are skipped. The result can
            // therefore be shorter than the item count, so callers compare it only with short
            // lists.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                names.add(((TextView) holder.itemView.findViewById(R.id.tv_job_name)).getText().toString());
            }
        }
        return names;
    }

    static ResolveInfo browser() {
        // This entry is only enough for the shadow package manager to report one activity that can
        // handle the ad's VIEW intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.browser";
        info.activityInfo.name = "BrowserActivity";
        return info;
    }

    /** Destroys the screens that finished, as Android does, so that a new main screen can take the tabs. */
    @SuppressWarnings("unchecked")
    static void destroyFinished(ProgramRunner program) throws Exception {
        // This reads ProgramRunner's private started list by name. If the field is renamed, this
        // throws NoSuchFieldException, which the method passes on to its caller.
        Field field = ProgramRunner.class.getDeclaredField("started");
        field.setAccessible(true);
        for (ActivityController<? extends Activity> controller : (List<ActivityController<? extends Activity>>) field.get(program)) {
            // Only screens that are finishing and not yet destroyed go through pause, stop and
            // destroy, so calling this twice never destroys a screen again.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The idle lets work posted during destruction run before the next login.
        ProgramRunner.idle(200);
    }
}
