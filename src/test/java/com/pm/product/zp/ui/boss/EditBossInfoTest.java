/*
 * Robolectric tests for the edit screen opened from the 我的 tab's tv_edit. The first test changes
 * every field and picks team highlights, where a fourth highlight is refused. It then saves and
 * checks the main screen text, the user and boss rows in the store, and the copies kept on the
 * device. The second test shows the validation order: the avatar is checked first, then the team
 * introduction. A failed save stays on the screen and stores nothing.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.ui.common.SelectTeamHighlightActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.expectTip;
import static com.pm.product.zp.ProgramRunner.pickImages;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The boss edits his info from the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class EditBossInfoTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own runner
     * instance.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void bossEditsHisInfo() throws Exception {
        // This version of bossOnMyTab also takes the boss's name and company.
        MainBossActivity main = program.bossOnMyTab("13900000061", "王五", "云帆科技");
        main.findViewById(R.id.tv_edit).performClick();
        Activity edit = program.follow();
        assertTrue(edit instanceof EditBossInfoActivity);
        // The e-mail shown is the one the sign-up stored, built from the phone number.
        assertTrue(ProgramRunner.screen(edit).contains("[姓名] [王五] [微信号] [邮箱] [13900000061@example.com]"));

        pickImages(edit.findViewById(R.id.rl_user_avatar), 1);
        ((EditText) edit.findViewById(R.id.cet_user_name)).setText("王小五");
        ((EditText) edit.findViewById(R.id.cet_wx_code)).setText("wx_wang5");
        ((EditText) edit.findViewById(R.id.cet_email)).setText("wang5@example.com");
        ((EditText) edit.findViewById(R.id.cet_job_title)).setText("技术总监");
        ((EditText) edit.findViewById(R.id.cet_team_desc)).setText("一支做云服务的小团队");

        // up to three team highlights: a fourth is refused
        edit.findViewById(R.id.rl_team_highlight).performClick();
        Activity highlights = program.follow();
        assertTrue(highlights instanceof SelectTeamHighlightActivity);
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(highlights).contains("[扁平管理]")));
        // The four highlights are tapped in order. The first three are accepted and the fourth,
        // 扁平管理, brings up the limit tip.
        for (String name : new String[]{"五险一金", "年终奖", "带薪年假", "扁平管理"}) {
            tap(highlights, name);
        }
        expectTip("最多只能选择3个团队亮点");
        highlights.findViewById(R.id.tv_right_btn).performClick();
        returnTo(edit, highlights);
        // The chosen highlights are joined with 、 in the order they were tapped.
        assertTrue(ProgramRunner.screen(edit).contains("[团队亮点] [五险一金、年终奖、带薪年假]"));

        edit.findViewById(R.id.tv_save).performClick();
        returnTo(main, edit);
        // The main screen reloads after the save and shows the new name and job title.
        assertTrue(ProgramRunner.screen(main), ProgramRunner.idleUntil(() -> ProgramRunner.screen(main).contains("[王小五] [云帆科技 技术总监  >]")));

        JSONObject boss = BackendServer.store().first("boss", b -> "云帆科技".equals(b.getString("companyName")));
        // The user row and the boss row share the same id.
        JSONObject user = BackendServer.store().get("user", boss.getLongValue("id"));
        assertEquals("王小五", user.getString("userName"));
        assertEquals("wx_wang5", user.getString("wxCode"));
        assertTrue(user.getString("avatar").startsWith("u/"));
        assertEquals("wang5@example.com", boss.getString("email"));
        assertEquals("技术总监", boss.getString("jobTitle"));
        assertEquals("一支做云服务的小团队", boss.getString("teamIntroduction"));
        JSONArray saved = boss.getJSONArray("teamHighlightList");
        // Only three highlights are stored, in their tapped order, so the third is 带薪年假.
        assertEquals(3, saved.size());
        assertEquals("带薪年假", saved.getJSONObject(2).getString("highlightName"));
        // and kept on the device
        assertEquals("王小五", UserDataUtil.getUserInfo().getUserName());
        assertEquals(3, BossDataUtil.getBossInfo().getTeamHighlightList().size());
    }

    @Test
    public void nothingIsSavedWithoutAvatarOrTeamIntroduction() throws Exception {
        MainBossActivity main = program.bossOnMyTab("13900000062", "马六", "晨光科技");
        main.findViewById(R.id.tv_edit).performClick();
        Activity edit = program.follow();
        ((EditText) edit.findViewById(R.id.cet_job_title)).setText("CTO");
        // Only the job title is set, and the missing avatar is the first check to fail.
        edit.findViewById(R.id.tv_save).performClick();
        expectTip("请上传头像");
        pickImages(edit.findViewById(R.id.rl_user_avatar), 1);
        ((EditText) edit.findViewById(R.id.cet_team_desc)).setText("   ");
        edit.findViewById(R.id.tv_save).performClick();
        expectTip("请填写团队介绍");
        assertFalse(edit.isFinishing());
        JSONObject boss = BackendServer.store().first("boss", b -> "晨光科技".equals(b.getString("companyName")));
        // The store still holds empty strings, so neither failed save reached the server.
        assertEquals("", boss.getString("teamIntroduction"));
        assertEquals("", BackendServer.store().get("user", boss.getLongValue("id")).getString("avatar"));
    }
}
