/*
 * Keeps a list of observers and calls each with the list of changed accounts; registering the same
 * observer twice has no effect.
 */
package com.pm.product.zp.im.uinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料变化的被观察者
 */
public class UserInfoObservable {

    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }

    private final List<UserInfoObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(UserInfoObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(List<String> accounts) {
        List<UserInfoObserver> copy;
        synchronized (this) {
            // Observers are called from a copy taken under the lock, so a callback may register or
            // unregister without breaking the loop; an observer removed mid-notify still receives
            // this call.
            copy = new ArrayList<>(observers);
        }
        for (UserInfoObserver observer : copy) {
            observer.onUserInfoChanged(accounts);
        }
    }
}
