/*
 * Walks new and returning users through the role screens under Robolectric, from login or sign-up
 * to a main screen. Each test clicks a view and then calls program.follow() to take the activity
 * that click started, so every follow must come right after the click that opens a screen. The
 * results are checked in two places: the server rows reached through BackendServer.store() and
 * user(...), and the local caches (UserDataUtil, BossDataUtil, JobHunterDataUtil, ConfigDataUtil).
 * openFromSettings holds the shared path from a main screen into Settings.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.boss.PerfectBossInfoActivity;
import com.pm.product.zp.ui.boss.SelectCompanyActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.pm.product.zp.ui.jobhunter.PerfectJobHunterInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.idleUntil;
import static com.pm.product.zp.ProgramRunner.pickImages;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.screen;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.text;
import static com.pm.product.zp.ProgramRunner.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shared screens and the launch path of a new user: the role choice, the role's profile
 * screen, the switch of role from Settings and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    /**
     * The instance rule that login, follow and start go through; the static helpers imported above
     * act without it.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    /**
     * A fresh account has no role yet, so login stops on the role chooser; picking job hunter and
     * saving a profile must reach the job hunter main screen and write the role to both the server
     * and the local cache.
     */
    @Test
    public void newUserChoosesJobHunterFillsTheProfileAndReachesTheMainScreen() throws Exception {
        Activity role = program.login("13900000011");
        assertTrue(screen(role), role instanceof SelectRoleActivity);

        role.findViewById(R.id.tv_change_to_job_hunter).performClick();
        // follow returns the activity started by the click just made.
        Activity profile = program.follow();
        assertTrue(screen(profile), profile instanceof PerfectJobHunterInfoActivity);
        profile.findViewById(R.id.rl_avatar).performClick();
        // Answers the picker opened by the avatar row with one image. The upload finishes later,
        // so the next line waits for the avatar view to show rather than checking it at once.
        pickImages(null, 1);
        // idleUntil reports whether the condition came true, and asserting it turns a timeout into
        // a test failure.
        assertTrue(idleUntil(() -> profile.findViewById(R.id.iv_user_avatar).getVisibility() == View.VISIBLE));
        ((EditText) profile.findViewById(R.id.cet_user_name)).setText("王五");
        ((RadioButton) profile.findViewById(R.id.rb_male)).setChecked(true);
        profile.findViewById(R.id.rl_birthday).performClick();
        // Confirms the birthday dialog as it opened, so the profile gets whatever date it showed;
        // only the presence of a date matters here.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
        profile.findViewById(R.id.tv_save).performClick();

        Activity main = program.follow();
        assertTrue(screen(main), main instanceof MainJobHunterActivity);
        // Both earlier screens must be finishing, so Back from the main screen leaves the app
        // instead of returning to them.
        assertTrue(role.isFinishing() && profile.isFinishing());
        JSONObject user = user("13900000011");
        assertEquals(1, user.getIntValue("isJobHunter"));
        assertEquals("王五", user.getString("userName"));
        // Only the prefix of the stored avatar path is checked.
        assertTrue(user.getString("avatar"), user.getString("avatar").startsWith("u/"));
        // The sex field lives on the jobHunter row, keyed by the user id. It is 1 because rb_male
        // was checked.
        assertEquals(1, BackendServer.store().get("jobHunter", user.getLongValue("id")).getIntValue("sex"));
        // The local user cache must match the server after saving.
        assertEquals(1, UserDataUtil.getUserInfo().getIsJobHunter());
    }

    /**
     * The boss path adds two nested pickers: company (a search) and position (a list). Each
     * returns its choice to the profile screen before saving.
     */
    @Test
    public void newUserChoosesBossPicksCompanyAndPositionAndReachesTheMainScreen() throws Exception {
        // Another account signs up as a boss first, so that the company search below has a company
        // to find.
        ProgramRunner.signUpBoss("13900000021", "李四", "星辰科技");
        Activity role = program.login("13900000022");
        role.findViewById(R.id.tv_change_to_boss).performClick();
        Activity profile = program.follow();
        assertTrue(screen(profile), profile instanceof PerfectBossInfoActivity);
        profile.findViewById(R.id.rl_avatar).performClick();
        pickImages(null, 1);
        assertTrue(idleUntil(() -> profile.findViewById(R.id.iv_user_avatar).getVisibility() == View.VISIBLE));
        ((EditText) profile.findViewById(R.id.cet_user_name)).setText("赵六");

        profile.findViewById(R.id.rl_company).performClick();
        Activity company = program.follow();
        assertTrue(screen(company), company instanceof SelectCompanyActivity);
        ((EditText) company.findViewById(R.id.cet_key_word)).setText("星辰");
        // Search results are added to this group asynchronously after typing, so the test waits
        // until it has a child before clicking the first one.
        ViewGroup found = company.findViewById(R.id.ll_search_result);
        assertTrue(idleUntil(() -> found.getChildCount() > 0));
        found.getChildAt(0).performClick();
        // Opening the picked company's info row confirms the choice. returnTo then hands control
        // back to the profile once the company screen is done.
        company.findViewById(R.id.rl_company_info).performClick();
        returnTo(profile, company);

        profile.findViewById(R.id.rl_position).performClick();
        Activity position = program.follow();
        assertTrue(screen(position), position instanceof SelectPositionActivity);
        // Gives the position screen time to load its list before the keyword is typed and the row
        // is found by its text.
        ProgramRunner.idle(500);
        ((EditText) position.findViewById(R.id.cet_key_word)).setText("Java");
        tap(position.getWindow().getDecorView(), "Java");
        returnTo(profile, position);
        // The profile fills tv_position only after it resumes, so the test waits for it; the
        // company label was already set by then.
        assertTrue(idleUntil(() -> "Java".equals(text(profile, R.id.tv_position))));
        assertEquals("星辰科技", text(profile, R.id.tv_company));

        profile.findViewById(R.id.tv_save).performClick();
        Activity main = program.follow();
        assertTrue(screen(main), main instanceof MainBossActivity);
        JSONObject user = user("13900000022");
        assertEquals(1, user.getIntValue("isBoss"));
        // The boss row is keyed by the same user id as the user row.
        JSONObject boss = BackendServer.store().get("boss", user.getLongValue("id"));
        assertEquals("星辰科技", boss.getString("companyName"));
        assertEquals("Java", boss.getString("jobTitle"));
        assertEquals("星辰科技", BossDataUtil.getBossInfo().getCompanyName());
    }

    /**
     * An account with only the job hunter role switches from Settings to the boss role, which it
     * has not filled in. That must open the boss profile screen, with no way back, and record boss
     * as the last role.
     */
    @Test
    public void switchingToARoleNotFilledInOpensItsProfileScreen() {
        ProgramRunner.signUpJobHunter("13900000031", "张三");
        Activity main = program.login("13900000031");
        Activity change = openFromSettings(main, R.id.tv_change_role);
        assertEquals("您当前的身份是“牛人”", text(change, R.id.tv_current_role));
        change.findViewById(R.id.tv_change_role).performClick();

        Activity profile = program.follow();
        assertTrue(screen(profile), profile instanceof PerfectBossInfoActivity);
        // The back arrow is hidden because the screens below it (main and change role) are
        // finishing, so there would be nothing to return to.
        assertEquals(View.GONE, profile.findViewById(R.id.iv_back).getVisibility());
        assertTrue(main.isFinishing() && change.isFinishing());
        // Switching from job hunter to boss stores 2 here. The next test switches to job hunter
        // and stores 1, so 2 stands for boss and 1 for job hunter.
        assertEquals(2, user("13900000031").getIntValue("lastLoginRole"));
        assertEquals(2, UserDataUtil.getUserInfo().getLastLoginRole());
    }

    /**
     * With both roles filled in, login lands on the boss main screen. Switching opens the job
     * hunter main screen directly and loads that role's cache.
     */
    @Test
    public void switchingToARoleFilledInOpensItsMainScreen() {
        ProgramRunner.signUpJobHunter("13900000041", "张三");
        ProgramRunner.signUpBoss("13900000041", "张三", "云帆网络");
        Activity main = program.login("13900000041");
        assertTrue(screen(main), main instanceof MainBossActivity);
        Activity change = openFromSettings(main, R.id.tv_change_role);
        assertEquals("您当前的身份是“Boss”", text(change, R.id.tv_current_role));
        change.findViewById(R.id.tv_change_role).performClick();

        Activity other = program.follow();
        assertTrue(screen(other), other instanceof MainJobHunterActivity);
        assertTrue(main.isFinishing() && change.isFinishing());
        assertEquals(1, user("13900000041").getIntValue("lastLoginRole"));
        // The job hunter cache is loaded for this user, matched by id against the server row.
        assertEquals(user("13900000041").getLongValue("id"), JobHunterDataUtil.getJobHunterInfo().getId());
    }

    /**
     * Logging out clears the token and reopens login with the account filled in. The per-account
     * avatar and the last-account entry kept in ConfigDataUtil survive the logout.
     */
    @Test
    public void logoutReturnsToLoginWithTheLastAccountAndAvatarRemembered() {
        ProgramRunner.signUpJobHunter("13900000051", "张三");
        // The avatar is set on the server before login, so the login itself copies it into the
        // local config, keyed by the account (checked on the next line).
        user("13900000051").put("avatar", "u/face.png");
        Activity main = program.login("13900000051");
        assertEquals("u/face.png", ConfigDataUtil.getStringValue("13900000051", false));
        // Row 0 asks the helper for the Settings screen itself.
        Activity setting = openFromSettings(main, 0);
        setting.findViewById(R.id.tv_logout).performClick();
        // Logout asks for confirmation first; the positive button goes on with it.
        ProgramRunner.tapAlert(AlertDialog.BUTTON_POSITIVE);

        Activity login = program.follow();
        assertTrue(screen(login), login instanceof LoginActivity);
        assertTrue(main.isFinishing() && setting.isFinishing());
        // After logout the cached token reads as the empty string, not null.
        assertEquals("", ACacheUtils.getToken());
        assertEquals("13900000051", text(login, R.id.cet_login_phone));
        // The code button is clickable because the phone field is already filled.
        assertTrue(login.findViewById(R.id.tv_get_code).isClickable());
        assertEquals("13900000051", ConfigDataUtil.getStringValue(BaseConstant.CONFIG_LAST_LOGIN_ACCOUNT, false));
        assertEquals("u/face.png", ConfigDataUtil.getStringValue("13900000051", false));
    }

    // ---- helpers ----

    /** From a main screen: the "my" tab, Settings, then the Settings row (0 = Settings itself). */
    private Activity openFromSettings(Activity main, int row) {
        // The "my" tab must be selected and given time to lay out before rl_setting can be
        // clicked.
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        main.findViewById(R.id.rl_setting).performClick();
        Activity setting = program.follow();
        assertTrue(screen(setting), setting instanceof SettingActivity);
        // 0 works as a marker because Android never gives a generated view id the value 0. Any
        // other row is clicked, and the screen it starts is returned.
        if (row == 0) {
            return setting;
        }
        setting.findViewById(row).performClick();
        return program.follow();
    }
}
