package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCore;

/**
 * Stand-in for the NetEase IM SDK's login service, a client of the backend replacement's IM side.
 */
public class AuthService {
    /** Logs in with the account and token; the connection status follows through the observers. */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return NimCore.login(info);
    }

    /** Stops receiving and forgets the account. Observers are not told (as with the real SDK). */
    public void logout() {
        NimCore.logout();
    }
}
