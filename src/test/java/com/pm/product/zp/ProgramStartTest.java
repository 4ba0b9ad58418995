/*
 * Launches the app under Robolectric and checks which activity ends on top: the login screen when
 * nothing is signed up, or, after signing up and logging in a job-hunter or boss number, that
 * role's main screen, whose text dump must contain each expected tab label.
 */
package com.pm.product.zp;

import android.app.Activity;

import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.common.LoginActivity;
import com.pm.product.zp.ui.common.SplashActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    /**
     * As a JUnit rule it is applied around each test, and every test drives the app through this
     * one instance.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void freshInstallReachesLogin() {
        Activity top = program.start(SplashActivity.class);
        System.out.println(ProgramRunner.screen(top));
        assertTrue(top instanceof LoginActivity);
    }

    @Test
    public void savedJobHunterLandsOnTheMainScreenWithFourTabs() {
        ProgramRunner.signUpJobHunter("13800000001", "张三");
        Activity top = program.login("13800000001");
        System.out.println(ProgramRunner.screen(top));
        assertTrue(top instanceof MainJobHunterActivity);
        // Each bracketed label is matched as a substring of the dump, so tab order is not checked.
        for (String tab : new String[]{"[职位]", "[公司]", "[消息]", "[我的]"}) {
            assertTrue(ProgramRunner.screen(top).contains(tab));
        }
    }

    @Test
    public void savedBossLandsOnTheMainScreenWithThreeTabs() {
        ProgramRunner.signUpBoss("13800000002", "李四", "星辰科技");
        Activity top = program.login("13800000002");
        System.out.println(ProgramRunner.screen(top));
        assertTrue(top instanceof MainBossActivity);
        // The boss screen lists three labels; its last two are also the job hunter's last two.
        for (String tab : new String[]{"[求职者]", "[消息]", "[我的]"}) {
            assertTrue(ProgramRunner.screen(top).contains(tab));
        }
    }
}
