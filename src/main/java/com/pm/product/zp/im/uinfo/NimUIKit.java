/*
 * Holds static IM state for the app: the application context, the current account and the chat
 * event listener. init must run first, since getContext returns null until then, and it loads the
 * cached account. doLogin signs in through the SDK's AuthService and, on success, records the
 * account and caches account and token before passing the result to the optional callback.
 */
package com.pm.product.zp.im.uinfo;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.im.session.SessionEventListener;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;

/**
 * 云信 UI 入口：初始化、登录、打开聊天
 */
public class NimUIKit {

    private static Context context;

    // 当前登录的云信帐号
    private static String account;

    // 聊天界面事件（头像点击等）
    private static SessionEventListener sessionListener;

    public static void init(Context context) {
        // Keeping the application context rather than the passed one avoids holding an activity in
        // a static field.
        NimUIKit.context = context.getApplicationContext();
        // 启动时用保存的帐号自动登录
        account = ACacheUtils.getImAccount();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * 登录云信，成功后保存帐号和 token，下次启动时自动登录
     */
    public static void doLogin(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The cache is written only on success; a failed or thrown login leaves the
                // previous account and token in place.
                account = param.getAccount();
                ACacheUtils.setImAccount(param.getAccount());
                ACacheUtils.setImToken(param.getToken());
                // callback may be null; each of the three outcomes is forwarded only when it is
                // set.
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * 打开点对点聊天
     */
    public static void startP2PSession(Context context, String account) {
        // Opens the P2P chat activity with only the peer account; the other two arguments are
        // passed as null.
        P2PMessageActivity.start(context, account, null, null);
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }
}
