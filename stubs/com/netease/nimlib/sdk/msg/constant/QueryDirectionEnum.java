package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's history query direction (older than the anchor).
 */
public enum QueryDirectionEnum {
    QUERY_OLD
}
