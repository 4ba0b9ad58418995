/*
 * Thin wrappers over android.util.Log that prefix each message with a level marker. Every method
 * is gated by the constant LOG_ENABLE.
 */
package com.pm.product.zp.base.utils;

import android.util.Log;

public class LogUtil {
    /**
     * Compile-time constant; setting it to false silences every method.
     */
    private static final boolean LOG_ENABLE = true;

    public static void e(String tag, String message) {
        if (LOG_ENABLE) {
            // The null picks the Exception overload, since it is more specific than Throwable, and
            // that overload logs without a stack trace.
            e(tag, message, null);
        }
    }

    public static void e(String tag, String message, Exception e) {
        if (LOG_ENABLE) {
            if (e == null) {
                Log.e(tag, "loge: " + message);
            } else {
                Log.e(tag, "loge: " + message, e);
            }
        }
    }

    public static void e(String tag, String message, Throwable th) {
        if (LOG_ENABLE) {
            if (th == null) {
                Log.e(tag, "loge: " + message);
            } else {
                Log.e(tag, "loge: " + message, th);
            }
        }
    }

    public static void i(String tag, String message) {
        if (LOG_ENABLE) {
            Log.i(tag, "logi: " + message);
        }

    }

    public static void d(String tag, String message) {
        if (LOG_ENABLE) {
            Log.d(tag, "logd: " + message);
        }

    }

    public static void m(String tag, String message) {
        if (LOG_ENABLE) {
            // Logs at debug level and repeats the tag inside the message text.
            Log.d(tag, "logm() called with: tag = [" + tag + "], message = ["
                    + message + "]");
        }

    }

    public static void r(String tag, String message) {
        if (LOG_ENABLE) {
            // Logs at debug level, although the prefix reads "loge".
            Log.d(tag, "loge() returned: " + message);
        }

    }

    public static void w(String tag, String message) {
        if (LOG_ENABLE) {
            w(tag, message, null);
        }
    }

    /**
     * Warnings are written with Log.d, not Log.w, so a filter set to warning level hides them.
     */
    public static void w(String tag, String message, Exception e) {
        if (LOG_ENABLE) {
            if (e == null) {
                Log.d(tag, "logw: " + message);
            } else {
                Log.d(tag, "logw: " + message, e);
            }
        }
    }
}
