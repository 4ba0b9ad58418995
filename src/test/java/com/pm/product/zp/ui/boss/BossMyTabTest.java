/*
 * Robolectric tests for the boss's 我的 tab, run against an in-process backend whose store the tests
 * read directly. Each test seeds users, jobs and records through ProgramRunner API calls made with
 * sign-up tokens. It then opens the tab with program.bossOnMyTab and reads the rendered text
 * through ProgramRunner.screen. Because screens load asynchronously, each check on loaded content
 * first polls with idleUntil, which reports whether the condition came true. The tests then assert
 * on views, followed activities and store rows.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.ui.common.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.openJob;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.userIdByToken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: sign-in for points, the counters, the level icon, and the four paged job hunter lists. */
@RunWith(RobolectricTestRunner.class)
public class BossMyTabTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own runner
     * instance to open screens and follow started activities.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void signInCountersAndLevel() {
        String bossToken = ProgramRunner.signUpBoss("13900000091", "黄总", "海川科技");
        long bossId = userIdByToken(bossToken);
        long jobId = openJob(bossToken, "产品经理");
        // Two job hunters each record a chat with the boss, but only the first is saved as a
        // favourite. That gives the counters 2 沟通过 and 1 收藏的牛人, with 0 interviews.
        for (int i = 0; i < 2; i++) {
            String jhToken = ProgramRunner.signUpJobHunter("1390000019" + i, "牛人" + i);
            ProgramRunner.api("api/communication/record", "token", jhToken, "bossId", bossId, "jobHunterId", userIdByToken(jhToken), "jobId", jobId, "role", 1);
            if (i == 0) {
                ProgramRunner.api("api/interested/me/record/save", "token", bossToken, "jobHunterId", userIdByToken(jhToken));
            }
        }
        MainBossActivity main = program.bossOnMyTab("13900000091");
        // The screen dump is the failure message, so a mismatch shows the whole rendered text
        // instead of a bare false.
        assertTrue(ProgramRunner.screen(main), ProgramRunner.idleUntil(() -> ProgramRunner.screen(main)
                .contains("[积分: 0] [签到] [黄总] [海川科技   >] [2] [沟通过] [0] [面试] [1] [收藏的牛人]")));
        assertTrue(ProgramRunner.screen(main).contains("[共1个在线职位]"));
        // a published job made him a 黄金专列 boss
        ImageView level = main.findViewById(R.id.iv_boss_level);
        // Robolectric's shadow records which drawable resource the image was created from, so the
        // level icon is checked by resource id.
        assertEquals(R.drawable.icon_level_boss_28_2, shadowOf(level.getDrawable()).getCreatedFromResId());

        // Signing in raises integral from 0 to 5 and turns the label into 已签到. After that the view
        // is no longer clickable, so a second sign-in can't be started from the UI.
        main.findViewById(R.id.tv_sign_in).performClick();
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(main).contains("[积分: 5] [已签到]")));
        assertFalse(main.findViewById(R.id.tv_sign_in).isClickable());
        JSONObject boss = BackendServer.store().get("boss", bossId);
        assertEquals(5, boss.getIntValue("integral"));
        // signTime is stored as text, and LocalDate.toString gives yyyy-MM-dd, so only the date
        // prefix is compared.
        assertTrue(boss.getString("signTime").startsWith(java.time.LocalDate.now().toString()));
    }

    @Test
    public void theFourListsArePaged() {
        String bossToken = ProgramRunner.signUpBoss("13900000092", "周总", "星火科技");
        long bossId = userIdByToken(bossToken);
        long jobId = openJob(bossToken, "产品经理");
        // i runs from 10 to 20 inclusive: 11 job hunters with phones 13900000210 to 13900000220.
        // Each writes one row into all four lists, so every list holds 10 rows on its first page
        // and 1 on the second.
        for (int i = 10; i <= 20; i++) {
            String jhToken = ProgramRunner.signUpJobHunter("139000002" + i, "求职者" + i);
            long jhId = userIdByToken(jhToken);
            ProgramRunner.api("api/communication/record", "token", jhToken, "bossId", bossId, "jobHunterId", jhId, "jobId", jobId, "role", 1);
            ProgramRunner.api("api/interested/me/record/save", "token", bossToken, "jobHunterId", jhId);
            ProgramRunner.api("api/publish/job/lookOver", "token", jhToken, "id", jobId);
            ProgramRunner.api("api/share/job/record/share", "token", jhToken, "jobId", jobId);
        }
        MainBossActivity main = program.bossOnMyTab("13900000092");
        // The four entries are communication, favourites, who looked at the job and who shared it.
        // Each opens its own list screen, which is checked the same way.
        for (int entry : new int[]{R.id.ll_communication_count, R.id.ll_collection_job_hunter_count, R.id.rl_look_me, R.id.rl_share_people}) {
            main.findViewById(entry).performClick();
            Activity list = program.follow();
            SuperRecyclerView rows = list.findViewById(R.id.rl_data_list);
            // newest first, ten a page; the next page comes when the list is scrolled to its end
            assertTrue(ProgramRunner.screen(list), ProgramRunner.idleUntil(() -> rows.getAdapter().getItemCount() == 10));
            // 求职者20 is the last one created, so under newest-first ordering it is on the first
            // page.
            assertTrue(ProgramRunner.screen(list).contains("[求职者20]"));
            RecyclerView recycler = rows.getRecyclerView();
            // Jumping to row 9 and then scrolling far past it brings the list to its end, which is
            // what triggers loading the next page.
            recycler.scrollToPosition(9);
            recycler.scrollBy(0, 10000);
            // The list's class name is the failure message, so a failure shows which of the four
            // lists didn't load its second page.
            assertTrue(list.getClass().getSimpleName(), ProgramRunner.idleUntil(() -> rows.getAdapter().getItemCount() == 11));
            // Finishing the list returns to the main screen, so the next entry's click starts from
            // the same place.
            list.finish();
        }
        // a row opens that job hunter's detail
        main.findViewById(R.id.ll_communication_count).performClick();
        Activity list = program.follow();
        tap(list, "求职者19");
        Activity detail = program.follow();
        assertTrue(detail instanceof JobHunterDetailActivity);
        // The detail's content loads asynchronously, so the test waits for its 继续沟通 text before
        // calling the screen reached.
        assertTrue(ProgramRunner.screen(detail), ProgramRunner.idleUntil(() -> ProgramRunner.screen(detail).contains("[继续沟通]")));
    }

    @Test
    public void aLoginLapsedElsewhereLeadsBackToTheLoginScreen() {
        ProgramRunner.signUpBoss("13900000093", "吴总", "松果科技");
        MainBossActivity main = program.bossOnMyTab("13900000093");
        // the server forgets his login; he leaves the app and comes back to the 我的 tab
        synchronized (BackendServer.store()) {
            BackendServer.store().tokens.clear();
        }
        // Pausing and then resuming the activity stands in for leaving and returning to the app.
        // The resume is what makes the tab contact the server again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // This waits until an activity start has been queued, so that follow has a started screen
        // to take.
        assertTrue(ProgramRunner.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity top = program.follow();
        assertTrue(ProgramRunner.screen(top), top instanceof LoginActivity);
        // The main screen finishes as well as starting the login screen, so back does not return
        // to a logged-out tab.
        assertTrue(main.isFinishing());
    }
}
