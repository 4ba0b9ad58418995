/*
 * Each test sends a real call through the Retrofit that AppTools builds and watches what one kind
 * of reply does. A success is recorded in a list, a wrong login code shows up as a toast, a token
 * removed on the server forces a new login, and an unreachable port gives a network failure.
 * Replies arrive asynchronously, so the assertions wait through ProgramRunner.idleUntil, and they
 * only hold once the callback has run.
 */
package com.pm.product.zp.base.common.retrofit;

import android.app.Activity;
import android.widget.EditText;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.model.UserDataInfo;
import com.pm.product.zp.ui.common.LoginActivity;
import com.pm.product.zp.ui.common.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * PmCallback's dispatch of the backend replacement's replies, through AppTools' Retrofit: code 0 to
 * onSuc, code 1 to a shown message, -10 to relogin, and every call to onFinish.
 */
@RunWith(RobolectricTestRunner.class)
public class PmCallbackTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void aSuccessReachesOnSucThenOnFinish() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("phone", "13900000001");
        // Records the order of the callbacks, so the last assertion can check that onSuc ran
        // before onFinish and that each ran once.
        final List<String> calls = new ArrayList<>();
        api().sendLoginCode(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<String>>() {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                // Records only whether the reply's data is non-empty, so the expected string does
                // not depend on its value.
                calls.add("onSuc " + (response.body().data.length() > 0));
            }

            @Override
            public void onFinish() {
                calls.add("onFinish");
            }
        });

        // idleUntil returns whether the condition came true; the list is compared only after
        // onFinish has appeared in it.
        assertTrue(ProgramRunner.idleUntil(() -> calls.contains("onFinish")));
        assertEquals("[onSuc true, onFinish]", calls.toString());
    }

    @Test
    public void aBusinessErrorShowsItsMessageAndEndsTheLoading() {
        Activity login = program.start(SplashActivity.class);
        ((EditText) login.findViewById(R.id.cet_login_phone)).setText("13900000002");
        login.findViewById(R.id.tv_get_code).performClick();
        // Waits until the server has issued a code for this phone before typing one.
        ProgramRunner.idleUntil(() -> BackendServer.lastCode("13900000002") != null);
        ((EditText) login.findViewById(R.id.cet_login_code)).setText(
                "000000".equals(BackendServer.lastCode("13900000002")) ? "111111" : "000000");
        // The code typed above is whichever of 000000 and 111111 differs from the issued one, so
        // this login is always rejected.
        login.findViewById(R.id.iv_login).performClick();

        assertTrue(ProgramRunner.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The loading text is gone, so the error path also ended the loading, and the login screen
        // is still on top.
        assertFalse(ProgramRunner.screen(login).contains("登录中"));
        assertTrue(program.follow() == login);
    }

    @Test
    public void anEndedSessionSendsTheUserBackToLogin() {
        ProgramRunner.signUpJobHunter("13900000003", "王五");
        Activity main = program.login("13900000003");
        // the server forgets the session (expired, or ended elsewhere)
        BackendServer.store().tokens.remove(ACacheUtils.getToken());

        // The activity passed in is the one the test then expects to be finishing, replaced by
        // LoginActivity, with the cached token emptied.
        api().getUserInfo(AppTools.getSignParams(AppTools.getDefaultParams()))
                .enqueue(new PmCallback<BaseCallModel<UserDataInfo>>((BaseActivity) main));

        assertTrue(program.follow() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertEquals("", ACacheUtils.getToken());
    }

    @Test
    public void aFailureStraightFromRetrofitEndsTheLoading() {
        BaseActivity screen = (BaseActivity) program.start(SplashActivity.class);
        screen.showLoading("加载中");
        assertTrue(ProgramRunner.screen(screen).contains("[加载中]"));

        // The address is changed only around api() and restored straight after, so the ApiService
        // made in between points at port 1, where nothing answers, and every other call keeps the
        // normal server.
        String serverUrl = BaseConstant.SERVER_URL;
        BaseConstant.SERVER_URL = "http://127.0.0.1:1/"; // nothing answers there
        ApiService unreachable = api();
        BaseConstant.SERVER_URL = serverUrl;
        unreachable.getUserInfo(AppTools.getSignParams(AppTools.getDefaultParams()))
                .enqueue(new PmCallback<BaseCallModel<UserDataInfo>>(screen));

        // The connection failure reaches PmCallback with no reply at all, and it still removes the
        // loading text and shows the network message.
        assertTrue(ProgramRunner.idleUntil(() -> !ProgramRunner.screen(screen).contains("[加载中]")));
        assertEquals("网络不稳定，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Creates a new ApiService from the current Retrofit on each call.
     */
    private static ApiService api() {
        return AppTools.getRetrofit().create(ApiService.class);
    }
}
