/*
 * Stores and reads app settings in ACache; each call goes through getACache, which calls
 * ACache.get with the application context. Strings are stored as strings, and longs as boxed Long
 * objects that are read back through getAsObject. Named helpers cover the login token, the user id
 * and the IM account and token. The clear methods remove the login pair and the IM pair together.
 */
package com.pm.product.zp.base.utils;

import com.pm.product.zp.base.BaseConstant;

public class ACacheUtils {

    private static ACache cache;

    public static ACache getACache() {
        cache = ACache.get(AppUtils.getContext());
        return cache;
    }

    public static void setStringData(String configKey, String configValue) {
        getACache().put(configKey, configValue);
    }

    public static String getStringData(String configKey) {
        String stringConfig = getACache().getAsString(configKey);
        // Values that StringUtils.isBlank accepts come back as an empty string.
        if (StringUtils.isBlank(stringConfig)) stringConfig = "";
        return stringConfig;
    }

    public static void setLongData(String configKey, long configValue) {
        getACache().put(configKey, Long.valueOf(configValue));
    }

    /**
     * Returns 0 when the key is absent or the stored object is not a Long; the failed cast is
     * caught and logged.
     */
    public static long getLongData(String configKey) {
        long longConfig = 0l;
        Object configObj = getACache().getAsObject(configKey);
        if (configObj != null) {
            try {
                longConfig = (Long) configObj;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return longConfig;
    }

    public static boolean getBooleanData(String configKey, boolean defaultData) {
        boolean booleanData = defaultData;
        Object configObj = getACache().getAsObject(configKey);
        if (configObj != null) {
            try {
                // Parses the stored object's text, so only "true" in any letter case yields true.
                // A missing key gives defaultData, but any other stored text gives false rather
                // than the default.
                booleanData = Boolean.parseBoolean(configObj.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return booleanData;
    }

    public static void setToken(String token) {
        setStringData(BaseConstant.CACHE_TOKEN, token);
    }

    public static String getToken() {
        return getStringData(BaseConstant.CACHE_TOKEN);
    }

    public static void setImAccount(String imAccount) {
        getACache().put(BaseConstant.CACHE_IM_ACCOUNT, imAccount);
    }

    public static String getImAccount() {
        return getStringData(BaseConstant.CACHE_IM_ACCOUNT);
    }

    public static void setImToken(String imToken) { getACache().put(BaseConstant.CACHE_IM_TOKEN, imToken); }

    public static String getImToken() { return getStringData(BaseConstant.CACHE_IM_TOKEN); }

    public static void setUserId(long userId) {
        // Stored as a Long so the cast in getLongData succeeds.
        getACache().put(BaseConstant.CACHE_USER_ID, Long.valueOf(userId));
    }

    public static long getUserId() {
        return getLongData(BaseConstant.CACHE_USER_ID);
    }

    /**
     * 清除登录信息
     */
    public static void clearToken() {
        // Token and user id are removed together as the login state.
        clearConfigData(BaseConstant.CACHE_TOKEN);
        clearConfigData(BaseConstant.CACHE_USER_ID);
    }

    public static void clearImToken() {
        clearConfigData(BaseConstant.CACHE_IM_ACCOUNT);
        clearConfigData(BaseConstant.CACHE_IM_TOKEN);
    }

    public static void clearConfigData(String key) {
        getACache().remove(key);
    }
}
