package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's connection status of the logged-in account.
 */
public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, PWD_ERROR;

    /** True when the client will not log in again by itself (the token was refused). */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
