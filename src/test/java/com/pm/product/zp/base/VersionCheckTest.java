/*
 * Checks the upgrade prompt shown at launch. Each test fills BackendServer's settings before
 * starting SplashActivity, then checks which activity ends up on top and, through Robolectric's
 * shadows, the latest dialog. The second test also runs the check a second time from LoginActivity
 * after the first found nothing.
 */
package com.pm.product.zp.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.base.upgrade.CustomDialogActivity;
import com.pm.product.zp.ui.common.LoginActivity;
import com.pm.product.zp.ui.common.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void aForcedNewerVersionShowsItsRemarkWithNoCancel() {
        BackendServer.settings().put("latestVersion", "9.0.0");
        // The value 2 is what this test pairs with a dialog whose negative button is hidden; the
        // other two settings give the version to offer and the remark text to show.
        BackendServer.settings().put("forcedUpdate", 2);
        BackendServer.settings().put("appRemark", "全新的职位推荐");

        Activity top = program.start(SplashActivity.class);

        assertTrue(top instanceof CustomDialogActivity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("全新的职位推荐", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void noNewerVersionShowsNothingAndALaterCheckCanRunAgain() {
        Activity top = program.start(SplashActivity.class);

        assertTrue(top instanceof LoginActivity);
        // The flag is still false after a check that found nothing, and the later check below
        // still reaches the dialog.
        assertFalse(BaseConstant.IS_SHOW_UPGRADE);

        // code 11 from any reply asks for the upgrade: the check runs again and now finds one
        BackendServer.settings().put("latestVersion", "9.0.0");
        ((LoginActivity) top).mustUpgrade();
        // follow returns the activity now on top, here the dialog activity started by the repeated
        // check.
        assertTrue(program.follow() instanceof CustomDialogActivity);
    }
}
