package com.pm.product.zp;

import android.app.Activity;

import com.pm.product.zp.ui.common.LoginActivity;
import com.pm.product.zp.ui.common.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void freshInstallReachesLogin() {
        ProgramRunner.backend();
        Activity top = new ProgramRunner().start(SplashActivity.class);
        System.out.println(ProgramRunner.screen(top));
        assertTrue(top instanceof LoginActivity);
    }
}
