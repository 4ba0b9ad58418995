/*
 * Robolectric end-to-end test of a company's detail screen as a job hunter sees it. A boss and
 * company are filled in only through ProgramRunner.api calls: profile, image, product, executive,
 * address and two jobs that differ in category, city, salary and experience. A hunter then opens
 * the company from the company tab. The test checks the rendered texts, the address link to the
 * map, each hot-job filter, follow and unfollow, and a report. Each UI action is checked on screen
 * and against a count in the backend Store.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.ui.common.MapActivity;
import com.pm.product.zp.ui.common.ReportActivity;
import com.pm.product.zp.ui.jobhunter.fragment.CompanyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static com.pm.product.zp.ProgramRunner.tapInWindows;
import static com.pm.product.zp.ui.jobhunter.CompanyFeedTest.companyRows;
import static com.pm.product.zp.ui.jobhunter.JobDetailTest.icon;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.hunter;
import static com.pm.product.zp.ui.jobhunter.JobFeedTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 公司详情：图片、介绍、产品、高管、地址、网址，热招职位及筛选，关注与举报 */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void companyPagesHotJobsFollowAndReport() {
        String boss = ProgramRunner.signUpBoss("13970000001", "孙总", "云帆科技");
        // signUpBoss yields only a token string, so the company id is read from the boss's user
        // info. The edit calls and the Store checks below need that id.
        long companyId = ((JSONObject) ProgramRunner.api("api/user/info", "token", boss)).getJSONObject("userBoss").getLongValue("companyId");
        ProgramRunner.api("api/company/edit/profile", "token", boss, "id", companyId, "profile", "专注企业协作软件");
        ProgramRunner.api("api/company/edit", "token", boss, "id", companyId, "website", "www.yunfan.example", "financingStageId", 1, "companyScaleId", 1);
        ProgramRunner.api("api/company/image/add", "token", boss, "imgPath", "[\"ad/index.png\"]");
        ProgramRunner.api("api/company/product/add", "token", boss, "name", "云协作", "introduction", "团队协作平台", "highlights", "多端同步");
        ProgramRunner.api("api/company/executives/add", "token", boss, "name", "周明", "position", "CEO", "introduction", "连续创业者");
        ProgramRunner.api("api/company/address/add", "token", boss, "companyAddress", "科技园南区8栋", "addressLng", 113.94,
                "addressLat", 22.53, "provinceId", 3, "cityId", 302, "countyId", 30201);
        // The two jobs differ in every filtered field: category 10101 vs 20101, city 302 vs 401,
        // salary 4 vs 6 and experience 2 vs 3. Each filter below is therefore expected to keep
        // exactly one of them.
        job(boss, 10101, "Java工程师", 302, 30201, 4, 2);
        job(boss, 20101, "产品经理", 401, 40101, 6, 3);
        hunter("13970000011", true, 10101);

        Activity main = program.login("13970000011");
        assertTrue(main instanceof MainJobHunterActivity);
        main.findViewById(R.id.ll_tab_company).performClick();
        RecyclerView companies = ((SuperRecyclerView) CompanyFragment.getInstance().getView().findViewById(R.id.rl_company_data_list)).getRecyclerView();
        assertTrue(ProgramRunner.idleUntil(() -> companyRows(companies).contains("云帆科技")));
        // The row is located by name, and its index in companyRows is used as the adapter
        // position. This only works while that row has a bound view holder.
        companies.findViewHolderForAdapterPosition(companyRows(companies).indexOf("云帆科技")).itemView.performClick();
        Activity detail = program.follow();
        assertTrue(detail instanceof CompanyDetailActivity);
        String screen = ProgramRunner.screen(detail);
        // The failure message carries the whole screen dump so a missing text can be found. 热招职位
        // (2) counts the two jobs posted above.
        for (String text : new String[]{"[云帆科技]", "[未融资 · 0-20人 · 互联网]", "[专注企业协作软件]", "[云协作]", "[多端同步]",
                "[团队协作平台]", "[周明]", "[CEO]", "[连续创业者]", "[科技园南区8栋]", "[www.yunfan.example]", "[热招职位 (2)]"}) {
            assertTrue(text + " in " + screen, screen.contains(text));
        }
        // 地址打开地图
        tapInWindows("科技园南区8栋");
        assertTrue(program.follow() instanceof MapActivity);

        // 热招职位与筛选
        detail.findViewById(R.id.tv_menu_job).performClick();
        ViewGroup hotJobs = detail.findViewById(R.id.ll_hot_job_list);
        assertTrue(ProgramRunner.idleUntil(() -> jobs(hotJobs).size() == 2));
        pick(detail, R.id.rl_filter_1, "产品");
        assertTrue(ProgramRunner.idleUntil(() -> jobs(hotJobs).equals(names("产品经理"))));
        // Each filter is set back to 全部 before the next one is chosen. Without that, 产品 and 深圳市
        // together would match neither job, since each alone keeps a different one.
        pick(detail, R.id.rl_filter_1, "全部");
        pick(detail, R.id.rl_filter_2, "深圳市");
        assertTrue(ProgramRunner.idleUntil(() -> jobs(hotJobs).equals(names("Java工程师"))));
        pick(detail, R.id.rl_filter_2, "全部");
        pick(detail, R.id.rl_filter_3, "3-5年");
        assertTrue(ProgramRunner.idleUntil(() -> jobs(hotJobs).equals(names("产品经理"))));
        pick(detail, R.id.rl_filter_3, "全部");
        pick(detail, R.id.rl_filter_4, "10-15K");
        assertTrue(ProgramRunner.idleUntil(() -> jobs(hotJobs).equals(names("Java工程师"))));
        // After the 10-15K filter the only row left is Java工程师, so child 0 opens that job's
        // detail.
        hotJobs.getChildAt(0).performClick();
        assertTrue(program.follow() instanceof JobDetailActivity);

        // 关注：开，再关
        long me = ACacheUtils.getUserId();
        Store store = BackendServer.store();
        ImageView follow = detail.findViewById(R.id.iv_interested);
        follow.performClick();
        assertTrue(ProgramRunner.idleUntil(() -> icon(follow) == R.drawable.icon_interested_yes));
        // Following must create exactly one focusCompany record for this company and hunter. After
        // unfollowing, none may remain for this company from any hunter.
        assertEquals(1, store.count("focusCompany", x -> x.getLongValue("companyId") == companyId && x.getLongValue("jobHunterId") == me));
        follow.performClick();
        assertTrue(ProgramRunner.idleUntil(() -> icon(follow) == R.drawable.icon_interested_no));
        assertEquals(0, store.count("focusCompany", x -> x.getLongValue("companyId") == companyId));

        // 举报公司
        detail.findViewById(R.id.iv_report).performClick();
        // The report icon first shows a dialog, and confirming it in the latest dialog is what
        // starts ReportActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
        Activity report = program.follow();
        assertTrue(report instanceof ReportActivity);
        ((EditText) report.findViewById(R.id.cet_content)).setText("公司信息不实");
        report.findViewById(R.id.tv_right_btn).performClick();
        // The record must match the company id, the company report type and the typed remark
        // together, and exist exactly once.
        assertTrue(ProgramRunner.idleUntil(() -> store.count("report", x -> x.getLongValue("reportObjectId") == companyId
                && x.getIntValue("reportObject") == BaseConstant.REPORT_OBJECT_COMPANY && "公司信息不实".equals(x.getString("remark"))) == 1));
    }

    private static void job(String token, long positionId, String name, long cityId, long countyId, long salaryId, long experienceId) {
        // Parent ids come from integer division: 10101 gives positionStairId 1 and
        // positionSecondId 101. The province is cityId / 100, so 302 gives 3 and 401 gives 4. All
        // other fields are fixed, so jobs differ only in the passed values.
        ProgramRunner.api("api/publish/job/add", "token", token, "positionStairId", positionId / 10000,
                "positionSecondId", positionId / 100, "positionId", positionId, "positionName", name, "workAddress", "园区1号",
                "addressLng", 120.1, "addressLat", 30.2, "provinceId", cityId / 100, "cityId", cityId, "countyId", countyId,
                "jobNature", 2, "salaryId", salaryId, "experienceId", experienceId, "educationId", 3, "jobRemark", "负责" + name,
                "recruitingCount", 1, "skillIds", "");
    }

    /** Opens a filter popup of the screen and taps the choice. */
    private static void pick(Activity screen, int filter, String choice) {
        screen.findViewById(filter).performClick();
        // No 确定 is tapped here, unlike CompanyFeedTest.pick, so the choice itself must apply the
        // filter. The 300 ms idle comes between opening the popup and searching the windows for
        // the choice.
        ProgramRunner.idle(300);
        tapInWindows(choice);
    }

    /** The job names of the hot-job rows. */
    private static List<String> jobs(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // ll_hot_job_list is a plain ViewGroup, so every row is read, not only bound ones. A
            // child without tv_job_name would throw here.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_job_name)).getText().toString());
        }
        return names;
    }
}
