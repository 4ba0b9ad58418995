/*
 * Runs SplashActivity twice around a login. The ads fetched on one launch are cached through
 * AdDataUtil and shown, counting down and paging, on the next launch, after which the screen for
 * the stored state opens. A returning user skips login and goes to the last role's main screen. If
 * the splash is left before its countdown ends, it must open nothing.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.sqlite.util.AdDataUtil;
import com.pm.product.zp.ui.boss.MainBossActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: the ads loaded on one launch are shown, paged, on the next; a returning user skips login. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The instance rule that start, login and follow go through.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    /**
     * One ad is added to the server's ad list. The first launch has no cached ads, goes straight
     * to login and caches 2 ads. The second launch shows them paged and then opens a new login
     * screen.
     */
    @Test
    public void adsLoadedOnOneLaunchArePagedOnTheNextThenLoginFollows() {
        JSONArray ads = BackendServer.store().base.getJSONArray("ads");
        JSONObject second = new JSONObject();
        second.put("id", 2);
        second.put("imgUrl", "{SERVER}files/ad/index.png");
        second.put("linkUrl", "{SERVER}web/help.html");
        // The list is changed while the store's monitor is held, the same lock the finally block
        // takes to undo the change.
        synchronized (BackendServer.store()) {
            ads.add(second);
        }
        try {
            Activity first = program.start(SplashActivity.class);
            assertTrue(screen(first), first instanceof LoginActivity);
            // The base list plus the one added make the 2 ads the first launch cached.
            assertEquals(2, AdDataUtil.getAdList().size());
            // The first login is finished so that follow later returns the one the second splash
            // starts, checked with login != first.
            first.finish();

            // the ads count down from 6 s and page every 3 s
            Activity splash = showSplash();
            // At 4.5 s the 6 s countdown is still running, so the skip label shows. Paging every 3
            // s has moved the pager once, from item 0 to item 1.
            assertTrue(screen(splash), screen(splash).contains("[跳过 "));
            ViewPager pager = splash.findViewById(R.id.base_cycle_pager);
            assertEquals(1, pager.getCurrentItem());
            // follow takes the screen the splash opens by itself when its countdown ends.
            Activity login = program.follow();
            assertTrue(screen(login), login instanceof LoginActivity && login != first);
        } finally {
            synchronized (BackendServer.store()) {
                ads.remove(second);
            }
        }
    }

    /**
     * Signing up a boss and logging in stores a session, so the next launch goes to the boss main
     * screen. A launch left with Back must start nothing.
     */
    @Test
    public void returningUserGoesStraightToTheMainScreenOfTheLastRole() {
        ProgramRunner.signUpBoss("13900000101", "李四", "星辰科技");
        Activity main = program.login("13900000101");
        assertTrue(screen(main), main instanceof MainBossActivity);
        main.finish();

        // the user leaves the launcher (Back) before it moves on: once it is gone, nothing opens after it
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        ProgramRunner.idle(1000);
        ProgramRunner.back(left.get());
        left.pause().stop().destroy();
        // 12 s is well past the 6 s countdown. A pending jump that outlived the destroyed screen
        // would have started an activity by now.
        ProgramRunner.idle(12000);
        // A null next-started activity shows that leaving the splash cancelled its jump.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity splash = showSplash();
        assertTrue(screen(splash), screen(splash).contains("[跳过 "));
        Activity again = program.follow();
        // A new boss main screen must open, not the one finished above.
        assertTrue(screen(again), again instanceof MainBossActivity && again != main);
    }

    /** The launcher screen 4.5 s into its ads, before it moves on by itself. */
    private static Activity showSplash() {
        // Each call builds a fresh launcher and stops 1.5 s short of the 6 s end, so callers still
        // see the ads.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ProgramRunner.idle(4500);
        return splash;
    }
}
