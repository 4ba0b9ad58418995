package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's message sending status.
 */
public enum MsgStatusEnum {
    sending, success, fail
}
