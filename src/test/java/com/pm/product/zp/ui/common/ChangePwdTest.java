/*
 * Changes a job hunter's password from Settings and checks each rule by the toast it raises: a
 * code must be sent first, the length must be 6 to 20, and the two entries must match. Only the
 * valid attempt writes a password to the backend store.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.widget.EditText;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.idleUntil;
import static com.pm.product.zp.ProgramRunner.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A new password set by SMS code from Settings, 6 to 20 characters, entered twice alike. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void newPasswordNeedsTheCodeSixToTwentyCharactersAndBothEntriesAlike() {
        ProgramRunner.signUpJobHunter("13900000301", "张三");
        Activity main = program.login("13900000301");
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        main.findViewById(R.id.rl_setting).performClick();
        program.follow().findViewById(R.id.tv_change_pwd).performClick();
        Activity change = program.follow();
        assertTrue(screen(change), change instanceof ChangePwdActivity);

        // Saving before any code was requested fails on the code, whatever the passwords.
        save(change, "", "abc12345", "abc12345", "请先发送短信验证码");
        // Taking the count before the click makes the wait need a new toast, not an older one with
        // the same text.
        int before = ShadowToast.shownToastCount();
        change.findViewById(R.id.tv_get_code).performClick();
        assertTrue(idleUntil(() -> ShadowToast.shownToastCount() > before && "已发送".equals(ShadowToast.getTextOfLatestToast())));
        String code = BackendServer.lastCode("13900000301");
        save(change, code, "abc12", "abc12", "密码长度为6到20位");
        save(change, code, "abc12345", "abc12346", "两次输入密码不匹配");
        // None of the failed attempts wrote a password.
        assertNull(user().getString("password"));

        save(change, code, "abc12345", "abc12345", "密码修改成功");
        // The valid save closes the screen.
        assertTrue(change.isFinishing());
        // the new password logs the account in
        ProgramRunner.api("api/user/login/password", "phone", "13900000301", "password", "abc12345");
        assertFalse(user().getString("password").isEmpty());
    }

    private static void save(Activity change, String code, String password, String again, String tip) {
        ((EditText) change.findViewById(R.id.cet_verify_code)).setText(code);
        ((EditText) change.findViewById(R.id.cet_new_pwd)).setText(password);
        ((EditText) change.findViewById(R.id.cet_sure_pwd)).setText(again);
        int before = ShadowToast.shownToastCount();
        change.findViewById(R.id.tv_save).performClick();
        // save fills all three fields, saves and waits for the expected tip, naming it in the
        // failure message.
        assertTrue(tip, idleUntil(() -> ShadowToast.shownToastCount() > before && tip.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static com.alibaba.fastjson.JSONObject user() {
        return BackendServer.store().first("user", u -> "13900000301".equals(u.getString("phone")));
    }
}
