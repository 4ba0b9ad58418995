package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's message kinds.
 */
public enum MsgTypeEnum {
    text, audio, tip, custom
}
