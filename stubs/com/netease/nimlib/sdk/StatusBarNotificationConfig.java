package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's settings of the status-bar notification of new messages.
 */
public class StatusBarNotificationConfig implements Serializable {
    public Class<? extends Activity> notificationEntrance;
    public boolean notificationFolded = true;
    public int notificationColor;
    public int notificationSmallIconId;
    public String notificationSound;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
