package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's per-message switches: counts as unread, raises a notification.
 */
public class CustomMessageConfig implements Serializable {
    public boolean enableUnreadCount = true;
    public boolean enablePush = true;
}
