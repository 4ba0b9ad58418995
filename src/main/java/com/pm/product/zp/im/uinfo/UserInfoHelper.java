/*
 * Static front for one app-wide UserInfoObservable: callers register observers, and notifyChanged
 * hands the changed account list to each of them.
 */
package com.pm.product.zp.im.uinfo;

import java.util.List;

/**
 * 用户资料变化的监听入口
 */
public class UserInfoHelper {

    private static final UserInfoObservable observable = new UserInfoObservable();

    public static void registerObserver(UserInfoObservable.UserInfoObserver observer) {
        observable.registerObserver(observer);
    }

    public static void unregisterObserver(UserInfoObservable.UserInfoObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * 通知这些帐号的资料已更新
     */
    public static void notifyChanged(List<String> accounts) {
        // Runs synchronously on the caller's thread.
        observable.notifyObservers(accounts);
    }
}
