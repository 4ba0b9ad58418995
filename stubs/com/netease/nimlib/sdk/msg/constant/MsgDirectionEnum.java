package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's message direction: Out sent by me, In received.
 */
public enum MsgDirectionEnum {
    Out, In
}
