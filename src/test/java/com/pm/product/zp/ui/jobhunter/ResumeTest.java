/*
 * Tests the job hunter's resume editors against the backend store. One test covers first-time
 * onboarding with an avatar. Another adds, edits and deletes education, work and project
 * experiences. A third covers the advantage text, social home pages, the personal info edit, and
 * preview with sharing. Two more test a project saved without performance data and the editors'
 * checks on required input. Pickers and list screens are driven through ProgramRunner, and every
 * save is checked both on the resume screen's text and in the backend rows. openResume gives most
 * tests a hunter who already has an avatar and a birth date.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.ui.common.SelectRoleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 简历：个人信息（含首次完善）、优势、教育/工作/项目经历、社交主页、预览分享 */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void firstTimeOnboardingSavesPersonalInfoWithAvatar() throws Exception {
        // A number with no role yet lands on role selection, and the job hunter choice leads to
        // the first-time info form.
        Activity role = program.login("13930000001");
        assertTrue(ProgramRunner.screen(role), role instanceof SelectRoleActivity);
        role.findViewById(R.id.tv_change_to_job_hunter).performClick();
        Activity info = program.follow();
        assertTrue(info instanceof PerfectJobHunterInfoActivity);

        // 头像: 从相册选择, 裁剪、压缩后上传
        ProgramRunner.pickImages(info.findViewById(R.id.rl_avatar), 1);
        assertTrue(ProgramRunner.idleUntil(() -> info.findViewById(R.id.iv_user_avatar).getVisibility() == View.VISIBLE));
        ((EditText) info.findViewById(R.id.cet_user_name)).setText("陈小明");
        info.findViewById(R.id.rb_female).performClick();
        info.findViewById(R.id.rl_birthday).performClick();
        // The picker is set to year 1995, month 6. The backend birth date is later checked to
        // start with 1995-06.
        ProgramRunner.chooseByPosition(1995, 6);
        info.findViewById(R.id.rl_work_time).performClick();
        ProgramRunner.chooseByPosition(2018, 7);
        ((EditText) info.findViewById(R.id.cet_wx_code)).setText("wx_chen");
        info.findViewById(R.id.tv_save).performClick();
        Activity main = program.follow();
        assertTrue(ProgramRunner.screen(main), main instanceof MainJobHunterActivity);

        JSONObject user = BackendServer.store().get("user", ProgramRunner.userId("13930000001"));
        JSONObject jh = BackendServer.store().get("jobHunter", ProgramRunner.userId("13930000001"));
        assertEquals("陈小明", user.getString("userName"));
        assertEquals("wx_chen", user.getString("wxCode"));
        // The stored avatar URL must fetch a non-empty body, which proves the upload happened.
        assertTrue(ProgramRunner.fetch(user.getString("avatar")).length > 0);
        // Tapping the female button must store sex 2.
        assertEquals(2, jh.getIntValue("sex"));
        assertTrue(jh.getString("birthDate").startsWith("1995-06"));
        assertTrue(jh.getString("workDate").startsWith("2018-07"));
    }

    @Test
    public void experiencesAddEditDelete() {
        Activity resume = openResume("13930000002", "李华");

        // 教育经历: 学校、本科 (须填专业)、专业、起止年份、在校经历
        resume.findViewById(R.id.ll_add_education_experience).performClick();
        Activity edu = program.follow();
        edu.findViewById(R.id.rl_school).performClick();
        Activity school = program.follow();
        ((EditText) school.findViewById(R.id.cet_key_word)).setText("北京");
        ProgramRunner.tap(school, "北京大学");
        program.returnAndResume(edu, school);
        edu.findViewById(R.id.rl_education).performClick();
        ProgramRunner.choose("本科");
        edu.findViewById(R.id.rl_profession).performClick();
        Activity profession = program.follow();
        ((EditText) profession.findViewById(R.id.cet_key_word)).setText("软件");
        ProgramRunner.tap(profession, "软件工程");
        program.returnAndResume(edu, profession);
        edu.findViewById(R.id.tv_start_date).performClick();
        // Education dates take only a year, which is why the resume shows "2010-2014".
        ProgramRunner.chooseByPosition(2010);
        edu.findViewById(R.id.tv_end_date).performClick();
        ProgramRunner.chooseByPosition(2014);
        ((EditText) edu.findViewById(R.id.cet_experience_at_school)).setText("学生会主席");
        edu.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(resume, edu);
        assertTrue(ProgramRunner.screen(resume), ProgramRunner.screen(resume).contains("[教育经历] [北京大学] [2010-2014]"));
        JSONObject education = BackendServer.store().first("education", e -> e.getLongValue("userId") == ProgramRunner.userId("13930000002"));
        assertEquals("本科", education.getString("educationName"));
        // Both the degree and the profession must reach the backend row under their names, not
        // only under their ids.
        assertEquals("软件工程", education.getString("professionName"));

        // 工作经历: 职位类型、公司、行业、技能、部门、开始时间、工作内容
        resume.findViewById(R.id.ll_add_work_experience).performClick();
        Activity work = program.follow();
        work.findViewById(R.id.rl_position).performClick();
        Activity position = program.follow();
        ((EditText) position.findViewById(R.id.cet_key_word)).setText("Java");
        ProgramRunner.tap(position, "Java");
        program.returnAndResume(work, position);
        work.findViewById(R.id.rl_company).performClick();
        Activity company = program.follow();
        ((EditText) company.findViewById(R.id.cet_key_word)).setText("蓝海科技");
        // The company is typed and confirmed with the right button, not picked from a list, so the
        // typed name becomes the company.
        company.findViewById(R.id.iv_right_btn).performClick();
        program.returnAndResume(work, company);
        work.findViewById(R.id.rl_industry).performClick();
        Activity industry = program.follow();
        ProgramRunner.tap(industry, "电子商务");
        program.returnAndResume(work, industry);
        work.findViewById(R.id.rl_skill).performClick();
        Activity skill = program.follow();
        ProgramRunner.tap(skill, "Spring");
        ProgramRunner.tap(skill, "MySQL");
        // Two skills are selected before confirming, which is why the skill list must have exactly
        // 2 entries.
        skill.findViewById(R.id.tv_right_btn).performClick();
        program.returnAndResume(work, skill);
        ((EditText) work.findViewById(R.id.cet_dep)).setText("研发部");
        work.findViewById(R.id.tv_start_date).performClick();
        ProgramRunner.chooseByPosition(2015, 7);
        ((EditText) work.findViewById(R.id.cet_work_desc)).setText("负责订单系统");
        work.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(resume, work);
        // No end date was chosen, so the period prints as the start month followed by a dash.
        assertTrue(ProgramRunner.screen(resume).contains("[工作经历] [蓝海科技] [2015.07-]"));
        JSONObject workExperience = BackendServer.store().first("work", w -> w.getLongValue("userId") == ProgramRunner.userId("13930000002"));
        assertEquals("电子商务", workExperience.getString("companyIndustryName"));
        assertEquals(2, workExperience.getJSONArray("workExperienceSkillList").size());
        // 编辑无结束时间的工作经历: 结束时间选不到开始(2015.07)之前的月份
        ProgramRunner.tap(resume, "蓝海科技");
        Activity workEditing = program.follow();
        workEditing.findViewById(R.id.tv_end_date).performClick();
        // The picker is asked for a month before the July 2015 start. The saved end date must
        // still not be earlier than the start.
        ProgramRunner.chooseByPosition(2015, 3);
        workEditing.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(resume, workEditing);
        String ended = BackendServer.store().get("work", workExperience.getLongValue("id")).getString("endDate");
        // Both dates use the same year-month-day text format, so comparing the strings compares
        // the dates.
        assertTrue(ended, ended.compareTo(workExperience.getString("startDate")) >= 0);

        // 项目经历 (项目业绩可不填), 再编辑名称
        resume.findViewById(R.id.ll_add_project_experience).performClick();
        Activity project = program.follow();
        ((EditText) project.findViewById(R.id.cet_project_name)).setText("支付网关");
        ((EditText) project.findViewById(R.id.cet_project_role)).setText("后端负责人");
        ((EditText) project.findViewById(R.id.cet_project_desc)).setText("对接多家支付渠道");
        project.findViewById(R.id.tv_start_date).performClick();
        ProgramRunner.chooseByPosition(2016, 3);
        project.findViewById(R.id.tv_end_date).performClick();
        ProgramRunner.chooseByPosition(2017, 5);
        // The performance field is left empty, and the save must still succeed.
        project.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(resume, project);
        assertTrue(ProgramRunner.screen(resume).contains("[项目经历] [支付网关] [2016.03-2017.05]"));
        ProgramRunner.tap(resume, "支付网关");
        Activity editing = program.follow();
        ((EditText) editing.findViewById(R.id.cet_project_name)).setText("支付网关二期");
        editing.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(resume, editing);
        // Only the name changed, so the period must stay the same.
        assertTrue(ProgramRunner.screen(resume).contains("[支付网关二期] [2016.03-2017.05]"));
        assertEquals("支付网关二期", BackendServer.store().first("project", p -> p.getLongValue("userId") == ProgramRunner.userId("13930000002")).getString("projectName"));

        // 删除教育经历
        ProgramRunner.tap(resume, "北京大学");
        Activity deleting = program.follow();
        deleting.findViewById(R.id.tv_delete).performClick();
        // The delete is confirmed in the alert before returning. The resume then loses the school,
        // and the backend has no education rows for the user.
        ProgramRunner.tapAlert(DialogInterface.BUTTON_POSITIVE);
        program.returnAndResume(resume, deleting);
        assertFalse(ProgramRunner.screen(resume).contains("北京大学"));
        assertEquals(0, BackendServer.store().count("education", e -> e.getLongValue("userId") == ProgramRunner.userId("13930000002")));
    }

    @Test
    public void advantageHomePagesPersonalInfoAndPreviewShare() {
        Activity resume = openResume("13930000003", "周杰");

        resume.findViewById(R.id.rl_advantage).performClick();
        Activity advantage = program.follow();
        ((EditText) advantage.findViewById(R.id.cet_content)).setText("五年后端经验，熟悉高并发系统设计");
        advantage.findViewById(R.id.tv_right_btn).performClick();
        program.returnAndResume(resume, advantage);
        assertEquals(View.VISIBLE, resume.findViewById(R.id.iv_filled_advantage).getVisibility());
        assertEquals("五年后端经验，熟悉高并发系统设计", BackendServer.store().get("jobHunter", ProgramRunner.userId("13930000003")).getString("advantage"));

        // 社交主页: 添加两个, 删除一个
        resume.findViewById(R.id.rl_social_home_page).performClick();
        Activity home = program.follow();
        ((EditText) home.findViewById(R.id.cet_web_site)).setText("https://github.com/zhoujie");
        home.findViewById(R.id.rl_add_web_site).performClick();
        ((EditText) home.findViewById(R.id.cet_web_site)).setText("https://blog.example.com/zj");
        home.findViewById(R.id.rl_add_web_site).performClick();
        home.findViewById(R.id.iv_delete).performClick();
        // Two pages are added and one is deleted before saving, and the backend must keep exactly
        // the first one entered.
        home.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(resume, home);
        assertEquals(View.VISIBLE, resume.findViewById(R.id.iv_filled_social_home_page).getVisibility());
        List<JSONObject> pages = BackendServer.store().rows("homePage", h -> h.getLongValue("userId") == ProgramRunner.userId("13930000003"));
        assertEquals(1, pages.size());
        assertEquals("https://github.com/zhoujie", pages.get(0).getString("website"));

        // 个人信息 (已有头像、出生年月): 改名后回到简历
        resume.findViewById(R.id.rl_edit_user).performClick();
        Activity info = program.follow();
        ((EditText) info.findViewById(R.id.cet_user_name)).setText("周杰伦");
        info.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(resume, info);
        // The header combines name and sex, and the sex label comes from the profile that
        // openResume saved.
        assertTrue(ProgramRunner.screen(resume).contains("[周杰伦 | 男]"));
        assertEquals("周杰伦", BackendServer.store().get("user", ProgramRunner.userId("13930000003")).getString("userName"));

        // 预览并分享到朋友圈: 记录分享, 加积分
        resume.findViewById(R.id.tv_preview).performClick();
        Activity preview = program.follow();
        // The preview loads the share page with the user's id and type 1.
        assertTrue(shadowOf((WebView) preview.findViewById(R.id.wv_resume)).getLastLoadedUrl()
                .endsWith("/web/shareResume.html?id=" + ProgramRunner.userId("13930000003") + "&type=1"));
        preview.findViewById(R.id.iv_share).performClick();
        // Sharing to WeChat Moments must record shareType 2 and bring the hunter's points to 2.
        ProgramRunner.tapInDialog("微信朋友圈");
        ProgramRunner.idleUntil(() -> BackendServer.store().count("share", x -> x.getLongValue("userId") == ProgramRunner.userId("13930000003")) > 0);
        assertEquals(2, BackendServer.store().first("share", x -> x.getLongValue("userId") == ProgramRunner.userId("13930000003")).getIntValue("shareType"));
        assertEquals(2, BackendServer.store().get("jobHunter", ProgramRunner.userId("13930000003")).getIntValue("integral"));
    }

    @Test
    public void projectSavedWithoutPerformanceOpensForEditing() {
        String token = ProgramRunner.signUpJobHunter("13930000004", "吴迪");
        // 另一台设备保存的项目经历没有可选的项目业绩
        ProgramRunner.api("api/project/experience/save", "token", token, "projectName", "风控平台", "projectRole", "开发",
                "projectDescription", "实时风控规则引擎", "startDate", "2019-01-01", "endDate", "2020-01-01");
        Activity resume = openResume("13930000004", null);
        ProgramRunner.tap(resume, "风控平台");
        Activity project = program.follow();
        assertTrue(ProgramRunner.screen(project), ProgramRunner.screen(project).contains("[编辑项目经历]"));
        assertTrue(ProgramRunner.screen(project).contains("[项目业绩] [0]"));
    }

    @Test
    public void editorsRefuseMissingRequiredInput() {
        // The hunter signs up without a profile, and openResume is given no name, so no avatar is
        // ever saved.
        ProgramRunner.signUpJobHunter("13930000005", "郑爽");
        Activity resume = openResume("13930000005", null);

        // 优势不足12个字
        resume.findViewById(R.id.rl_advantage).performClick();
        Activity advantage = program.follow();
        ((EditText) advantage.findViewById(R.id.cet_content)).setText("认真负责");
        advantage.findViewById(R.id.tv_right_btn).performClick();
        ProgramRunner.idleUntil(() -> "我的优势不足12个字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(advantage.isFinishing());
        ProgramRunner.back(advantage);

        // 本科须选专业
        resume.findViewById(R.id.ll_add_education_experience).performClick();
        Activity edu = program.follow();
        edu.findViewById(R.id.rl_school).performClick();
        Activity school = program.follow();
        ((EditText) school.findViewById(R.id.cet_key_word)).setText("复旦");
        ProgramRunner.tap(school, "复旦大学");
        program.returnAndResume(edu, school);
        edu.findViewById(R.id.rl_education).performClick();
        // Bachelor is chosen but no profession, so the save is refused.
        ProgramRunner.choose("本科");
        edu.findViewById(R.id.tv_start_date).performClick();
        ProgramRunner.chooseByPosition(2012);
        ((EditText) edu.findViewById(R.id.cet_experience_at_school)).setText("辩论队");
        edu.findViewById(R.id.tv_save).performClick();
        ProgramRunner.idleUntil(() -> "请选择专业".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edu.isFinishing());
        // 高中不要专业
        edu.findViewById(R.id.rl_education).performClick();
        // Switching the degree to high school on the same form lets the save go through without a
        // profession.
        ProgramRunner.choose("高中");
        edu.findViewById(R.id.tv_save).performClick();
        program.returnAndResume(resume, edu);
        assertEquals("高中", BackendServer.store().first("education", e -> e.getLongValue("userId") == ProgramRunner.userId("13930000005")).getString("educationName"));

        // 个人信息须有头像
        resume.findViewById(R.id.rl_edit_user).performClick();
        Activity info = program.follow();
        info.findViewById(R.id.tv_save).performClick();
        ProgramRunner.idleUntil(() -> "请上传头像".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        // The advantage is still empty because the earlier rejected save stored nothing.
        assertEquals("", BackendServer.store().get("jobHunter", ProgramRunner.userId("13930000005")).getString("advantage"));
    }

    // ---------------------------------------------------------------------------------------------

    /** A job hunter (signed up on another device with an avatar, unless no name is given) logs in and opens the resume from the My tab. */
    private Activity openResume(String phone, String name) {
        // With a name, the hunter signs up and saves a profile with a relative avatar path, sex 1
        // and fixed dates. With null, the caller must already have signed up, and no profile is
        // saved.
        if (name != null) {
            String token = ProgramRunner.signUpJobHunter(phone, name);
            ProgramRunner.api("api/jobhunter/save", "token", token, "userName", name, "avatar", "u/" + phone + ".jpg", "sex", 1,
                    "workDate", "2015-07-01", "birthDate", "1992-03-01");
        }
        // The main screen opens on the My tab, and tapping the edit entry there yields the resume
        // screen.
        return program.open(program.jobHunterOnMyTab(phone), R.id.tv_edit);
    }
}
