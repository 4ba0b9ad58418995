package com.netease.nimlib.sdk.friend.constant;

/**
 * Stand-in for the NetEase IM SDK's friend request kinds.
 */
public enum VerifyType {
    DIRECT_ADD
}
