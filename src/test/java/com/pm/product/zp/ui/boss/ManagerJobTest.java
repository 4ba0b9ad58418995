/*
 * Tests the boss's job management screens end to end. The first test fills in the job editor field
 * by field through its sub-screens, each opened with program.open and closed with returnTo. It
 * then saves, checks the job as stored in BackendServer, and checks the list's status filter. The
 * second test creates the job through the api and gives the boss points. It then uses the list
 * row's pin action and the detail screen's close, open, share, edit and delete, checking the store
 * and the screens after each step. The steps build on each other: the edit runs on the reopened
 * job, and the delete runs on the job that was just closed.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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

import static com.pm.product.zp.ProgramRunner.choose;
import static com.pm.product.zp.ProgramRunner.find;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.text;
import static com.pm.product.zp.ProgramRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boss's jobs — the list by status, publishing a job through the editor, the detail's
 * close/open/share/edit/delete, and pinning a job for points.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerJobTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void publishedJobIsListedByStatus() {
        ProgramRunner.signUpBoss("13900000021", "李四", "星辰科技");
        // The manager screen is reached from the boss's main screen through its manage-jobs
        // button.
        Activity manager = program.open(program.loginBoss("13900000021"), R.id.tv_manager_job);
        assertTrue(manager instanceof ManagerJobActivity);

        // A new job opens the editor under the publish title; editing an existing job uses a
        // different title later.
        Activity edit = program.open(manager, R.id.tv_add_job);
        assertEquals("发布职位", text(edit, R.id.tv_title));
        // 三级职位类型（搜索到第三级）
        Activity position = program.open(edit, R.id.rl_position);
        ((EditText) position.findViewById(R.id.cet_key_word)).setText("Java");
        // Search results load asynchronously; the third-level Java position is tapped only once it
        // is listed.
        ProgramRunner.idleUntil(() -> find(position.findViewById(R.id.rl_search_result), "Java") != null);
        tap(position.findViewById(R.id.rl_search_result), "Java");
        // The picker closes after the tap, and control returns to the editor, which now shows the
        // chosen position.
        returnTo(edit, position);
        assertEquals("Java", text(edit, R.id.tv_position));
        ((EditText) edit.findViewById(R.id.cet_job_name)).setText("高级Java工程师");
        // 工作地点
        Activity address = program.open(edit, R.id.rl_work_address);
        address.findViewById(R.id.rl_city).performClick();
        // Province, city and district are picked in order from cascading lists.
        choose("广东省", "深圳市", "南山区");
        // Searches the address tips for the keyword and picks the named tip, which is stored below
        // as workAddress.
        ProgramRunner.pickAddressTip(edit, address, "南山", "南山科技园");
        // 工作性质、招聘人数、技能（最多3个）、薪资、经验、学历
        edit.findViewById(R.id.rl_job_nature).performClick();
        choose("全职");
        Activity count = program.open(edit, R.id.rl_people_count);
        ((EditText) count.findViewById(R.id.cet_content)).setText("3");
        // The people-count screen confirms with an image button, while the skill and remark
        // screens use a text button.
        count.findViewById(R.id.iv_right_btn).performClick();
        returnTo(edit, count);
        Activity skill = program.open(edit, R.id.rl_skill);
        ProgramRunner.idleUntil(() -> find(skill.getWindow().getDecorView(), "Spring") != null);
        // Three skills, the most the editor takes; the saved job must hold all three.
        for (String name : new String[]{"Spring", "MySQL", "Redis"}) {
            tap(skill.getWindow().getDecorView(), name);
        }
        skill.findViewById(R.id.tv_right_btn).performClick();
        returnTo(edit, skill);
        edit.findViewById(R.id.rl_salary_expectation).performClick();
        choose("15-20K");
        edit.findViewById(R.id.rl_experience).performClick();
        choose("3-5年");
        edit.findViewById(R.id.rl_education).performClick();
        choose("本科");
        // 职位描述 12–2000字：11个字不收
        Activity remark = program.open(edit, R.id.tv_job_remark);
        EditText cetRemark = remark.findViewById(R.id.cet_content);
        // Eleven characters, one below the twelve-character minimum.
        cetRemark.setText("负责后端服务的设计开发");
        remark.findViewById(R.id.tv_right_btn).performClick();
        // A rejected input changes no screen, so a fixed idle lets the toast appear before the
        // checks.
        ProgramRunner.idle(500);
        assertFalse(remark.isFinishing());
        assertEquals("职位描述不足12个字", ShadowToast.getTextOfLatestToast());
        // Nineteen characters, within the 12 to 2000 range, so this time the screen closes.
        cetRemark.setText("负责后端服务的设计与开发，参与架构评审");
        remark.findViewById(R.id.tv_right_btn).performClick();
        returnTo(edit, remark);
        // The skill summary is joined with 、 in the order the skills were tapped.
        ProgramRunner.idle(200);
        assertEquals("Spring、MySQL、Redis", text(edit, R.id.tv_skill));

        // Saving publishes the job and closes the editor; the list fills in asynchronously after
        // that.
        edit.findViewById(R.id.tv_save).performClick();
        returnTo(manager, edit);
        ProgramRunner.idleUntil(() -> find(manager.findViewById(R.id.rl_job_data_list), "高级Java工程师") != null);

        JSONObject job = BackendServer.store().first("job", j -> "高级Java工程师".equals(j.getString("positionShowName")));
        // All three levels of the position picked through search are stored, not just the last
        // one.
        assertEquals(1, job.getLongValue("positionStairId"));
        assertEquals(101, job.getLongValue("positionSecondId"));
        assertEquals(10101, job.getLongValue("positionId"));
        assertEquals("南山科技园", job.getString("workAddress"));
        assertEquals("深圳市", job.getString("cityName"));
        // 全职 is stored as jobNature 2, the same value the second test posts directly.
        assertEquals(2, job.getIntValue("jobNature"));
        assertEquals(3, job.getIntValue("recruitingCount"));
        assertEquals(3, job.getJSONArray("publishJobSkillList").size());
        assertEquals("15-20K", job.getString("salaryName"));
        assertEquals("3-5年", job.getString("experienceName"));
        assertEquals("本科", job.getString("educationName"));
        assertEquals("负责后端服务的设计与开发，参与架构评审", job.getString("jobRemark"));
        // A newly published job starts in the open state.
        assertEquals(BackendServer.JOB_OPEN, job.getIntValue("status"));

        // 按状态筛选：已关闭 → 无；招聘中 → 有
        filterStatus(manager, "已关闭");
        assertNull(find(manager.findViewById(R.id.rl_job_data_list), "高级Java工程师"));
        filterStatus(manager, "招聘中");
        assertNotNull(find(manager.findViewById(R.id.rl_job_data_list), "高级Java工程师"));
        // The title shows the status filter that is currently chosen.
        assertEquals("招聘中", text(manager, R.id.tv_title));
    }

    @Test
    public void jobIsPinnedClosedOpenedSharedEditedAndDeleted() {
        String token = ProgramRunner.signUpBoss("13900000022", "钱七", "远航科技");
        // Creating the job through the api skips the editor; the response carries both the job id
        // and the owner's user id.
        JSONObject added = (JSONObject) ProgramRunner.api("api/publish/job/add", "token", token,
                "positionStairId", 1, "positionSecondId", 101, "positionId", 10101, "positionName", "Java开发",
                "workAddress", "南山科技园", "addressLat", 22.54, "addressLng", 113.95, "provinceId", 3, "cityId", 302, "countyId", 30201,
                "jobNature", 2, "salaryId", 5, "experienceId", 3, "educationId", 3, "recruitingCount", 2,
                "jobRemark", "负责后端服务的设计与开发工作", "skillIds", "1,2");
        long jobId = added.getLongValue("id");
        // The points check after the pin reads this same object again instead of fetching it from
        // the store a second time.
        JSONObject boss = BackendServer.store().get("boss", added.getLongValue("userId"));
        // 25 points is enough for one pin at 10 points, leaving 15.
        boss.put("integral", 25);
        Activity manager = program.open(program.loginBoss("13900000022"), R.id.tv_manager_job);
        View list = manager.findViewById(R.id.rl_job_data_list);
        ProgramRunner.idleUntil(() -> find(list, "Java开发") != null);
        // An open job's row shows the quality-job label; the closed row later must not.
        assertNotNull(find(list, "优质职位"));

        // 置顶：扣10积分
        tap(list, "置顶");
        // The pin asks for confirmation in a dialog that states its 10-point cost.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("置顶将扣除10个积分"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // topTime becomes non-empty once the pin is saved, and the points are checked only after
        // that.
        ProgramRunner.idleUntil(() -> !BackendServer.store().get("job", jobId).getString("topTime").isEmpty());
        assertEquals(15, boss.getIntValue("integral"));

        Activity detail = program.open(list, "Java开发");
        assertTrue(detail instanceof BossJobDetailActivity);
        // Close and open each swap which of the two buttons is visible, and the stored status
        // follows each click.
        detail.findViewById(R.id.tv_close_job).performClick();
        ProgramRunner.idleUntil(() -> detail.findViewById(R.id.tv_open_job).getVisibility() == View.VISIBLE);
        assertEquals(BackendServer.JOB_CLOSED, BackendServer.store().get("job", jobId).getIntValue("status"));
        detail.findViewById(R.id.tv_open_job).performClick();
        ProgramRunner.idleUntil(() -> detail.findViewById(R.id.tv_close_job).getVisibility() == View.VISIBLE);
        assertEquals(BackendServer.JOB_OPEN, BackendServer.store().get("job", jobId).getIntValue("status"));

        // 分享到微信好友，分享记录保存
        detail.findViewById(R.id.iv_right_btn_02).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        ProgramRunner.idleUntil(() -> BackendServer.store().first("share", s -> s.getLongValue("bizId") == jobId) != null);
        assertEquals(1, BackendServer.store().first("share", s -> s.getLongValue("bizId") == jobId).getIntValue("shareType"));

        // 编辑已发布的职位：职位类型、名称、地点锁定
        Activity edit = program.open(detail, R.id.iv_right_btn_01);
        assertEquals("编辑职位", text(edit, R.id.tv_title));
        // Locked fields: the job name is disabled, and real touches on position and address must
        // start no screen, so the next started activity stays null.
        assertFalse(edit.findViewById(R.id.cet_job_name).isEnabled());
        // touch() sends down and up events rather than calling performClick, so the rows' own
        // touch handling is what gets tested.
        touch(edit.findViewById(R.id.rl_position));
        touch(edit.findViewById(R.id.rl_work_address));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        edit.findViewById(R.id.rl_salary_expectation).performClick();
        choose("20-30K");
        // 招聘人数：编辑框带出当前的2人，原样确认后保存的仍是2人
        Activity count = program.open(edit, R.id.rl_people_count);
        // The count screen is pre-filled with the stored count, so confirming it unchanged must
        // keep 2.
        assertEquals("2", text(count, R.id.cet_content));
        count.findViewById(R.id.iv_right_btn).performClick();
        returnTo(edit, count);
        edit.findViewById(R.id.tv_save).performClick();
        returnTo(detail, edit);
        // Saving changes no screen on the detail side to wait for, so a fixed idle lets the update
        // reach the store.
        ProgramRunner.idle(300);
        assertEquals("20-30K", BackendServer.store().get("job", jobId).getString("salaryName"));
        assertEquals(2, BackendServer.store().get("job", jobId).getIntValue("recruitingCount"));
        // The unchanged name confirms that the locked fields were not overwritten by the save.
        assertEquals("Java开发", BackendServer.store().get("job", jobId).getString("positionShowName"));

        // 关闭后返回列表：已关闭的行不显示置顶与优质职位
        detail.findViewById(R.id.tv_close_job).performClick();
        ProgramRunner.idleUntil(() -> detail.findViewById(R.id.tv_open_job).getVisibility() == View.VISIBLE);
        // 返回键：Android 以 finish() 关闭页面（Robolectric 的 onBackPressed 不经过页面自己的 finish()）
        detail.finish();
        returnTo(manager, detail);
        // The row's status text turns to closed once the list reloads after the detail screen
        // closes.
        ProgramRunner.idleUntil(() -> find(list, "已关闭") != null);
        assertNull(find(list, "优质职位"));
        // A closed row offers no pin action and no quality label.
        assertNull(find(list, "置顶"));

        Activity closed = program.open(list, "Java开发");
        // The delete button on the closed job's detail removes the job and closes the screen.
        closed.findViewById(R.id.tv_delete_job).performClick();
        returnTo(manager, closed);
        ProgramRunner.idleUntil(() -> find(list, "Java开发") == null);
        // The job is gone from the store as well as from the list.
        assertNull(BackendServer.store().get("job", jobId));
    }

    // ---- steps through the app's own screens ----

    private void filterStatus(Activity manager, String status) {
        // Clicking the title opens the status filter popup.
        manager.findViewById(R.id.tv_title).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), status);
        // The list reload has no single count to wait for, so a fixed idle is used before the
        // caller looks for rows.
        ProgramRunner.idle(500);
    }

    // ---- views ----

    /** A finger down and up on the view, as the touch screen delivers it. */
    private static void touch(View view) {
        // Both events carry the same down time, which marks them as one gesture; the up event
        // comes 50 ms later.
        long now = SystemClock.uptimeMillis();
        // The touch lands at the centre of the view; a view that has not been laid out has width
        // and height 0, so the touch lands at 0,0.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The idle lets any click handling and activity start run before the caller checks the
        // result.
        ProgramRunner.idle(300);
    }
}
