package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;

/**
 * Stand-in for the NetEase IM SDK's shortcut to its services.
 */
public class NIMSDK {
    public static AuthService getAuthService() {
        return NIMClient.getService(AuthService.class);
    }
}
