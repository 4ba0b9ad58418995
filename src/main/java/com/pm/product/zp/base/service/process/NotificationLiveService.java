/*
 * Receives the system's notification posted and removed callbacks on API 18 and up, and ignores
 * both without keeping any state.
 */
package com.pm.product.zp.base.service.process;

import android.annotation.TargetApi;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

@TargetApi(18)
public class NotificationLiveService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

}
