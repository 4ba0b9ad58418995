package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase IM SDK's entry point. The SDK replacement is a client of the IM side
 * of the backend replacement, whose address is the app's SERVER_URL meta-data.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /** With a stored login the client logs in at once. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCore.init(context, options);
        if (info != null) {
            NimCore.login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public static void toggleNotification(boolean on) {
        NimCore.notificationOn = on;
    }

    public static void updateStrings(NimStrings strings) {
        NimCore.strings = strings;
    }
}
