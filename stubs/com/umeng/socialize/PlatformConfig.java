package com.umeng.socialize;

/**
 * Stand-in for Umeng's PlatformConfig: keeps the WeChat app id for WXCallbackActivity; the secret
 * is not used.
 */
public class PlatformConfig {
    private static String weixinAppId;

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }
}
