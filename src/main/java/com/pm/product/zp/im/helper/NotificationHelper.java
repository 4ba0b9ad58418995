/*
 * Shows or cancels a single status-bar notification under one fixed id. A caller can supply a
 * ready Notification to the constructor, which is then reused. Otherwise each active call builds
 * one, either from a given intent or from alert text, type and data routed to
 * NotificationEntranceActivity. Both activeCallingNotification overloads post with the same id, so
 * a new post replaces the previous one and the inactive branch removes it. makeNotification is
 * static and can be used on its own.
 */
package com.pm.product.zp.im.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.ui.common.NotificationEntranceActivity;

/**
 * 通知栏消息助手
 */

public class NotificationHelper {
    /**
     * The class hash code stays the same within a process, and it also serves as the PendingIntent
     * request code.
     */
    private static final int NOTIFY_ID = NotificationHelper.class.hashCode();

    /**
     * Holds the supplied notification, or the one built by the last active call.
     */
    private Notification notification;
    /**
     * True only when the constructor received a non-null notification, which turns off rebuilding.
     */
    private boolean notificationSupplied;
    private NotificationManager notificationManager;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        // A null manager makes both activeCallingNotification overloads do nothing.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationHelper(Context context, Notification notification) {
        this.context = context;
        // A null argument leaves the field unset, so it is built on each active call.
        if (notification != null) {
            this.notification = notification;
            this.notificationSupplied = true;
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 更新正在呼叫的标记
     */
    public void activeCallingNotification(boolean active, Intent intent) {
        //==== 状态栏提示处理 ===//
        if (notificationManager == null) {
            return;
        }
        if (active) {
            // Building must happen first, since with the first constructor the field stays null
            // until built.
            buildCallingNotification(intent);
            notificationManager.notify(NOTIFY_ID, notification);
        } else {
            // Cancels whichever notification either overload posted, because both use NOTIFY_ID.
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * 更新正在呼叫的标记
     */
    public void activeCallingNotification(boolean active, String alert, int type, String data) {
        // Same guard as the intent overload.
        if (notificationManager == null) {
            return;
        }
        if (active) {
            buildCallingNotification(alert, type, data);
            notificationManager.notify(NOTIFY_ID, notification);
        } else {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    private void buildCallingNotification(Intent intent) {
        // A notification supplied to the constructor is reused; otherwise it is rebuilt on each
        // call so the newest intent or alert is shown.
        if (!notificationSupplied) {
            // FLAG_UPDATE_CURRENT with the fixed request code replaces the extras of an existing
            // pending intent, so the newest intent is delivered.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Title is the app name, with empty text and ticker.
            notification = makeNotification(resultPendingIntent, context.getString(R.string.app_name),
                    "", "", false, false, context);
        }
    }

    private void buildCallingNotification(String alert, int type, String data) {
        if (!notificationSupplied) {
            Intent intent = new Intent();
            intent.setClass(context, NotificationEntranceActivity.class);
            // SINGLE_TOP reuses the entrance activity if it is already on top instead of stacking
            // a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The entrance activity reads type and data from these extras to decide where to go.
            intent.putExtra(BaseConstant.CUSTOMER_NOTIFICATION_TYPE, type);
            intent.putExtra(BaseConstant.CUSTOMER_NOTIFICATION_DATA, data);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The alert is used as both the content text and the ticker.
            notification = makeNotification(resultPendingIntent, context.getString(R.string.app_name),
                    alert, alert, false, false, context);
        }
    }

    public static Notification makeNotification(PendingIntent pendingIntent, String contentTitle,
                                                String contentText, String tickerText, boolean ring, boolean shake,
                                                Context context) {
        // The small icon is the application's own icon from its ApplicationInfo.
        int icon = context.getApplicationInfo().icon;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Auto-cancel removes it on tap, and the sound is always the app's raw msg resource.
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(tickerText)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.msg));

        // Lights are always on by default; vibration and the default sound are added only by their
        // flags, for example shake true and ring false gives DEFAULT_LIGHTS | DEFAULT_VIBRATE.
        // Both builders in this class pass false for both flags.
        int flags = Notification.DEFAULT_LIGHTS;

        if (shake) {
            flags |= Notification.DEFAULT_VIBRATE;
        }
        if (ring) {
            flags |= Notification.DEFAULT_SOUND;
        }

        builder.setDefaults(flags);

        return builder.build();
    }
}
