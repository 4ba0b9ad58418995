/*
 * Checks the IM side of login. After a job hunter logs in, the IM account jh_ plus the user id is
 * both cached and in use, and the connection bar of the message tab hides. Stopping the local
 * backend shows the bar with the net-broken text until the backend restarts on the same port.
 * Switching role moves IM to the boss_ account, which then receives messages. Each step waits with
 * idleUntil because login, connection and role change finish after the clicks return.
 */
package com.pm.product.zp.im;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.common.ChangeRoleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** IM login from the program's start and on a role switch, and the connection bar of the message tab. */
@RunWith(RobolectricTestRunner.class)
public class IMLoginTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void jobHunterIsLoggedIntoImAndTheBarHides() {
        long id = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13910000001", "王一"));
        Activity main = program.login("13910000001");
        main.findViewById(R.id.ll_tab_message).performClick();
        // The cache and the IM kit are checked separately: the cached account must be jh_ plus the
        // id, and the kit must be logged in with that same account.
        assertTrue(ProgramRunner.idleUntil(() -> ("jh_" + id).equals(ACacheUtils.getImAccount())));
        assertEquals("jh_" + id, NimUIKit.getAccount());
        View bar = main.findViewById(R.id.status_notify_bar);
        assertTrue(ProgramRunner.idleUntil(() -> bar.getVisibility() == View.GONE));
    }

    @Test
    public void theBarTellsOfALostConnectionUntilTheServerAnswersAgain() {
        ProgramRunner.signUpBoss("13910000002", "王总", "长风科技");
        Activity main = program.login("13910000002");
        main.findViewById(R.id.ll_tab_message).performClick();
        View bar = main.findViewById(R.id.status_notify_bar);
        TextView label = (TextView) main.findViewById(R.id.status_desc_label);
        // The bar must first be hidden with a logged-in account, so that its later showing can
        // only come from stopping the server.
        assertTrue(ProgramRunner.idleUntil(() -> NimUIKit.getAccount() != null && bar.getVisibility() == View.GONE));

        // 服务器停了：通知栏显示网络不可用
        int port = BackendServer.current().getPort();
        // The port is read before stopping so the server can come back on the same one, which is
        // where the app still connects.
        BackendServer.current().stop();
        assertTrue(ProgramRunner.idleUntil(() -> bar.getVisibility() == View.VISIBLE));
        assertEquals(main.getString(R.string.net_broken), label.getText().toString());

        // 服务器恢复：通知栏隐藏
        BackendServer.start(port);
        // Restarting on the saved port must be enough for the bar to hide again, with no action
        // taken in the app.
        assertTrue(ProgramRunner.idleUntil(() -> bar.getVisibility() == View.GONE));
    }

    @Test
    public void switchingRoleLogsIntoTheImAccountOfTheNewRole() {
        // Boss and job hunter sign up with the same phone, so one login holds both roles; it
        // starts in the job hunter role, as the jh_ account check shows.
        ProgramRunner.signUpBoss("13910000003", "王三", "远帆科技");
        long id = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13910000003", "王三"));
        long partner = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13910000004", "李四"));
        Activity main = program.login("13910000003");
        assertTrue(ProgramRunner.idleUntil(() -> ("jh_" + id).equals(NimUIKit.getAccount())));

        ChangeRoleActivity.startActivity(main);
        program.follow().findViewById(R.id.tv_change_role).performClick();
        Activity boss = program.follow();

        assertTrue(ProgramRunner.screen(boss), boss instanceof MainBossActivity);
        // After the switch, both the IM kit and the cache must name boss_ with the same user id.
        assertTrue(ProgramRunner.idleUntil(() -> ("boss_" + id).equals(NimUIKit.getAccount())));
        assertEquals("boss_" + id, ACacheUtils.getImAccount());
        // 发给 boss 身份的消息到了 boss 的消息页
        ProgramRunner.imSendText(partner, 1, "boss_" + id, "王总您好");
        // The partner job hunter's message to boss_ must appear in the boss's message tab.
        boss.findViewById(R.id.ll_tab_message).performClick();
        assertTrue(ProgramRunner.idleUntil(() -> ProgramRunner.screen(boss).contains("[王总您好]")));
    }
}
