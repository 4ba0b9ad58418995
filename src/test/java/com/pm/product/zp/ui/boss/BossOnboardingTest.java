/*
 * Robolectric tests that take a new phone number from login through role choice to the boss
 * profile form, and then to MainBossActivity. Both tests drive the app's own screens. Child
 * screens are opened with program.open and unwound with returnTo, and short idles let the parent
 * show what the child picked. Afterwards the tests check the company, address, user and boss rows
 * in the backend store, and the first test also checks the boss info kept on the device. The
 * helpers at the end hold the shared steps: reaching the form, picking a position, and picking a
 * photo.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.ui.common.SelectRoleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.choose;
import static com.pm.product.zp.ProgramRunner.find;
import static com.pm.product.zp.ProgramRunner.pickImages;
import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A new user becomes a boss through the onboarding screens (avatar, name, e-mail, position,
 * company picked by search or created) and lands on the boss's main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BossOnboardingTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own runner
     * instance to open and follow screens.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void newBossCreatesACompanyAndLandsOnTheMainScreen() {
        // An unknown phone goes through the real login and role screens, which is what makes this
        // a new-user flow.
        Activity perfect = onboardingScreen("13900000011");

        // Uploads finish asynchronously, and the avatar image becoming visible is the sign that
        // the upload is done.
        pickPhoto(perfect, R.id.rl_avatar, () -> perfect.findViewById(R.id.iv_user_avatar).getVisibility() == View.VISIBLE);
        ((EditText) perfect.findViewById(R.id.cet_user_name)).setText("王五");
        ((EditText) perfect.findViewById(R.id.cet_email)).setText("wangwu@example.com");
        choosePosition(perfect, R.id.rl_position, "Java");

        // 新建公司：Logo、全称、简称、行业、规模、融资阶段、地址
        Activity select = program.open(perfect, R.id.rl_company);
        Activity create = program.open(select, R.id.tv_create);
        pickPhoto(create, R.id.rl_logo, () -> create.findViewById(R.id.iv_logo).getVisibility() == View.VISIBLE);
        ((EditText) create.findViewById(R.id.cet_full_name)).setText("云帆网络科技有限公司");
        ((EditText) create.findViewById(R.id.cet_sort_name)).setText("云帆网络");
        Activity industry = program.open(create, R.id.rl_industry);
        // Industry rows are found by their text anywhere in the window's view tree.
        tap(industry.getWindow().getDecorView(), "企业服务");
        returnTo(create, industry);
        create.findViewById(R.id.rl_scale).performClick();
        // The scale row opens a picker, and choose selects the entry with this text.
        choose("20-99人");
        create.findViewById(R.id.rl_financing_stage).performClick();
        choose("A轮");
        Activity address = program.open(create, R.id.rl_address);
        address.findViewById(R.id.rl_city).performClick();
        // The city picker has three levels, so province, city and district are chosen in that
        // order.
        choose("广东省", "深圳市", "南山区");
        // This types "南山" on the address screen and takes the tip "南山科技园". The chosen place comes
        // back to the create form.
        ProgramRunner.pickAddressTip(create, address, "南山", "南山科技园");
        // A short idle lets the result from the address screen reach the form before its text is
        // read.
        ProgramRunner.idle(200);
        assertEquals("南山科技园", ((TextView) create.findViewById(R.id.tv_address)).getText().toString());
        ((EditText) create.findViewById(R.id.cet_address)).setText("3栋501");
        // tv_right_btn submits the new company. The form finishes only once the save succeeds, so
        // waiting for isFinishing waits for the save.
        create.findViewById(R.id.tv_right_btn).performClick();
        ProgramRunner.idleUntil(create::isFinishing);
        // Unwinding runs in reverse order: the create form hands back to the picker, then the
        // picker hands back to the profile form.
        returnTo(select, create);
        returnTo(perfect, select);
        ProgramRunner.idle(200);
        assertEquals("云帆网络科技有限公司", ((TextView) perfect.findViewById(R.id.tv_company)).getText().toString());

        // Saving the profile starts the main screen; follow takes that started activity.
        perfect.findViewById(R.id.tv_save).performClick();
        Activity main = program.follow();
        // The final screen's text is printed to the test output.
        System.out.println(ProgramRunner.screen(main));
        assertTrue(main instanceof MainBossActivity);
        assertTrue(perfect.isFinishing());

        // The store is searched by full name. The checks below show that every field entered on
        // the create form reached the company row.
        JSONObject company = BackendServer.store().first("company", c -> "云帆网络科技有限公司".equals(c.getString("fullName")));
        assertNotNull(company);
        assertEquals("云帆网络", company.getString("sortName"));
        assertEquals("企业服务", company.getString("industryName"));
        assertEquals("20-99人", company.getString("companyScaleName"));
        assertEquals("A轮", company.getString("financingStageName"));
        // A non-empty logo means the uploaded image's path was saved with the company.
        assertTrue(company.getString("logo").length() > 0);
        JSONObject companyAddress = BackendServer.store().first("company_address", a -> a.getLongValue("companyId") == company.getLongValue("id"));
        // The stored address is the tip's name with the typed detail appended: "南山科技园" + "3栋501".
        assertEquals("南山科技园3栋501", companyAddress.getString("companyAddress"));
        assertEquals("深圳市", companyAddress.getString("cityName"));

        JSONObject user = BackendServer.store().first("user", u -> "13900000011".equals(u.getString("phone")));
        JSONObject boss = BackendServer.store().get("boss", user.getLongValue("id"));
        assertEquals("王五", user.getString("userName"));
        // isBoss is 1 once the boss profile has been saved for this user.
        assertEquals(1, user.getIntValue("isBoss"));
        assertTrue(user.getString("avatar").length() > 0);
        assertEquals(company.getLongValue("id"), boss.getLongValue("companyId"));
        assertEquals("Java", boss.getString("jobTitle"));
        assertEquals("wangwu@example.com", boss.getString("email"));
        // 本地保存的Boss信息
        assertEquals(company.getLongValue("id"), BossDataUtil.getBossInfo().getCompanyId());
    }

    @Test
    public void newBossPicksACompanyFoundBySearch() {
        // Another boss is signed up first so that a company named 星辰科技 already exists for the
        // search to find.
        ProgramRunner.signUpBoss("13900000012", "李四", "星辰科技");
        Activity perfect = onboardingScreen("13900000013");
        pickPhoto(perfect, R.id.rl_avatar, () -> perfect.findViewById(R.id.iv_user_avatar).getVisibility() == View.VISIBLE);
        ((EditText) perfect.findViewById(R.id.cet_user_name)).setText("赵六");
        choosePosition(perfect, R.id.rl_position, "Java");

        Activity select = program.open(perfect, R.id.rl_company);
        ((EditText) select.findViewById(R.id.cet_key_word)).setText("星辰");
        ProgramRunner.idleUntil(() -> find(select.getWindow().getDecorView(), "星辰科技") != null);
        tap(select.getWindow().getDecorView(), "星辰科技");
        // 公司卡片：简称 | 行业，全称
        assertEquals(View.VISIBLE, select.findViewById(R.id.rl_company_info).getVisibility());
        // Tapping the result only fills in the company card; clicking the card confirms the choice
        // and returns.
        select.findViewById(R.id.rl_company_info).performClick();
        returnTo(perfect, select);
        ProgramRunner.idle(200);

        perfect.findViewById(R.id.tv_save).performClick();
        assertTrue(program.follow() instanceof MainBossActivity);
        JSONObject company = BackendServer.store().first("company", c -> "星辰科技".equals(c.getString("fullName")));
        JSONObject user = BackendServer.store().first("user", u -> "13900000013".equals(u.getString("phone")));
        // The new boss is linked to the existing company's id, so no second company is created.
        assertEquals(company.getLongValue("id"), BackendServer.store().get("boss", user.getLongValue("id")).getLongValue("companyId"));
    }

    // ---- steps through the app's own screens ----

    /** A new phone logs in from the program's start, chooses the boss role and reaches the boss profile form. */
    private Activity onboardingScreen(String phone) {
        // A phone with no account ends at role selection after login, and the assertion enforces
        // that precondition.
        Activity role = program.login(phone);
        assertTrue(ProgramRunner.screen(role), role instanceof SelectRoleActivity);
        Activity perfect = program.open(role, R.id.tv_change_to_boss);
        assertTrue(ProgramRunner.screen(perfect), perfect instanceof PerfectBossInfoActivity);
        return perfect;
    }

    /** Opens the position picker from the row, searches the keyword and takes the first result. */
    private void choosePosition(Activity screen, int rowId, String keyword) {
        Activity picker = program.open(screen, rowId);
        ((EditText) picker.findViewById(R.id.cet_key_word)).setText(keyword);
        // The tap is limited to the result list because the search box holds the same text, which
        // would otherwise match too.
        tap(picker.findViewById(R.id.rl_search_result), keyword);
        returnTo(screen, picker);
        // A short idle lets the picked position reach the calling screen.
        ProgramRunner.idle(200);
    }

    /** Picks a photo for the row from the album and waits until the screen shows the upload done. */
    private static void pickPhoto(Activity screen, int rowId, Callable<Boolean> uploaded) {
        // One image is picked from the album behind the row. The caller's condition decides when
        // the upload counts as done, since each screen shows it differently.
        pickImages(screen.findViewById(rowId), 1);
        assertTrue("upload not done", ProgramRunner.idleUntil(uploaded));
    }
}
