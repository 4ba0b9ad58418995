/*
 * Runs both login modes of the login screen, reached from the splash screen, against the backend
 * store. The SMS test checks three things: the get-code button needs eleven digits, a wrong code
 * is refused with no token saved, and the right code opens the job hunter's main screen. After
 * that login it also checks that the token, the local user records, the last account and the
 * avatar are stored. The password test first resets a boss's password through the SMS reset API.
 * It then checks that password mode swaps the inputs, that a wrong password is refused, and that
 * the right one opens the boss's main screen.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.idleUntil;
import static com.pm.product.zp.ProgramRunner.screen;
import static com.pm.product.zp.ProgramRunner.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login by SMS code and by password; the last account and its avatar are kept. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void smsCodeLoginTakesElevenDigitsRefusesAWrongCodeAndKeepsTheAccount() {
        ProgramRunner.signUpJobHunter("13900000201", "张三");
        // The avatar is written into the stored user before login, so that it can be found in the
        // local config afterwards.
        user("13900000201").put("avatar", "u/face.png");
        Activity login = program.start(SplashActivity.class);
        assertTrue(screen(login), login instanceof LoginActivity);
        EditText phone = login.findViewById(R.id.cet_login_phone);
        View getCode = login.findViewById(R.id.tv_get_code);

        // Ten digits leave get-code unclickable, and the eleventh digit makes it clickable.
        phone.setText("1390000020");
        assertFalse(getCode.isClickable());
        phone.setText("13900000201");
        assertTrue(getCode.isClickable());
        getCode.performClick();
        assertTrue(idleUntil(() -> ShadowToast.showedToast("已发送")));
        // The real code is read from the server's last code for this phone, not from the screen.
        String code = BackendServer.lastCode("13900000201");

        ((EditText) login.findViewById(R.id.cet_login_code)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.iv_login).performClick();
        assertTrue(idleUntil(() -> ShadowToast.showedToast("验证码错误")));
        assertFalse(login.isFinishing());
        // A refused login leaves the cached token empty.
        assertEquals("", ACacheUtils.getToken());

        ((EditText) login.findViewById(R.id.cet_login_code)).setText(code);
        login.findViewById(R.id.iv_login).performClick();
        Activity main = program.follow();
        assertTrue(screen(main), main instanceof MainJobHunterActivity);
        long id = user("13900000201").getLongValue("id");
        // The cached token must be a key in the server's token map that points at this user's id.
        assertEquals(Long.valueOf(id), BackendServer.store().tokens.get(ACacheUtils.getToken()));
        assertEquals(id, UserDataUtil.getUserInfo().getId());
        assertEquals(id, JobHunterDataUtil.getJobHunterInfo().getId());
        assertEquals("13900000201", ConfigDataUtil.getStringValue(BaseConstant.CONFIG_LAST_LOGIN_ACCOUNT, false));
        // The avatar path is kept with the phone number as its key, next to the last account.
        assertEquals("u/face.png", ConfigDataUtil.getStringValue("13900000201", false));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndTakesTheRightOne() {
        ProgramRunner.signUpBoss("13900000211", "李四", "星辰科技");
        // The password-code call returns a code id, which the reset call needs together with the
        // code sent to the phone.
        Object codeId = ProgramRunner.api("api/user/password/code", "phone", "13900000211");
        ProgramRunner.api("api/user/password/resetBySms", "phone", "13900000211", "verifCodeId", codeId,
                "verifCode", BackendServer.lastCode("13900000211"), "newPassword", "secret88");
        Activity login = program.start(SplashActivity.class);
        login.findViewById(R.id.tv_login_pwd).performClick();
        // Password mode shows the password input and hides the get-code button.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_input_pwd).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_get_code).getVisibility());
        ((EditText) login.findViewById(R.id.cet_login_phone)).setText("13900000211");

        ((EditText) login.findViewById(R.id.cet_login_pwd)).setText("secret89");
        login.findViewById(R.id.iv_login).performClick();
        assertTrue(idleUntil(() -> ShadowToast.showedToast("手机号或密码错误")));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.cet_login_pwd)).setText("secret88");
        login.findViewById(R.id.iv_login).performClick();
        Activity main = program.follow();
        assertTrue(screen(main), main instanceof MainBossActivity);
        assertEquals(Long.valueOf(user("13900000211").getLongValue("id")), BackendServer.store().tokens.get(ACacheUtils.getToken()));
    }
}
