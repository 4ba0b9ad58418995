/*
 * Keeps the last reported session unread total in a process-wide singleton and pushes each new
 * value to the registered callbacks.
 */
package com.pm.product.zp.im.reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读数提醒：会话未读总数变化时通知订阅者（主界面消息 tab 的角标）
 */
public class ReminderManager {

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(int unreadNum);
    }

    private static ReminderManager instance = null;

    private int unreadNum = 0;
    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void updateSessionUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
        // Iterates over a copy so that a callback can unregister itself, or others, while being
        // notified without breaking the loop.
        for (UnreadNumChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onUnreadNumChanged(unreadNum);
        }
    }

    /**
     * 订阅未读数变化，订阅时先收到当前未读数
     */
    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        // A callback registered twice is stored once but still receives the current total right
        // away; for example, registering while the total is 3 calls it with 3.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        callback.onUnreadNumChanged(unreadNum);
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }
}
