package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Stand-in for the NetEase IM SDK's login status observers.
 */
public class AuthServiceObserver {
    /** A new observer is told the current status, then every change. */
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimCore.observeStatus(observer, register);
    }
}
