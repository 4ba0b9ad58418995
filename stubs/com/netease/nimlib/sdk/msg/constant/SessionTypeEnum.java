package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's session kinds: P2P chats, None for system notices.
 */
public enum SessionTypeEnum {
    None, P2P
}
