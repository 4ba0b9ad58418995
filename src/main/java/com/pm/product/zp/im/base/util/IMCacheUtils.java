/*
 * Stores IM notification preferences through ACacheUtils. The reminder toggle is read as a boolean
 * that is true when nothing is stored, and the notification bar config is written and read back as
 * a cached object under its own key.
 */
package com.pm.product.zp.im.base.util;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.pm.product.zp.base.utils.ACacheUtils;

/**
 * 云信本地配置：消息提醒开关、通知栏配置
 */
public class IMCacheUtils {

    private static final String CACHE_NOTIFICATION_TOGGLE = "cache_im_notification_toggle";
    private static final String CACHE_NOTIFICATION_CONFIG = "cache_im_notification_config";

    // 当前使用的通知栏配置（只在内存中，保存到本地用 saveNotificationConfig）
    private static StatusBarNotificationConfig notificationConfig = null;

    public static boolean getNotificationToggle() {
        return ACacheUtils.getBooleanData(CACHE_NOTIFICATION_TOGGLE, true);
    }

    /**
     * 本地保存的通知栏配置，没有时为 null
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        Object config = ACacheUtils.getACache().getAsObject(CACHE_NOTIFICATION_CONFIG);
        // A missing entry, or anything stored under the key that is not a
        // StatusBarNotificationConfig, yields null.
        return config instanceof StatusBarNotificationConfig ? (StatusBarNotificationConfig) config : null;
    }

    public static void saveNotificationConfig(StatusBarNotificationConfig config) {
        ACacheUtils.getACache().put(CACHE_NOTIFICATION_CONFIG, config);
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }
}
