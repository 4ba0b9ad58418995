package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's observer: receives one event on the main thread.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
