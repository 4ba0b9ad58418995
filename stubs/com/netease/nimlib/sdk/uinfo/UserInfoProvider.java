package com.netease.nimlib.sdk.uinfo;

/**
 * Stand-in for the NetEase IM SDK's user info provider: the name shown for an account in the
 * status-bar notification of its messages.
 */
public interface UserInfoProvider {
    String getDisplayNameForMessageNotifier(String account);
}
