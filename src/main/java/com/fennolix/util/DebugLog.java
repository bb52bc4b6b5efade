/*
 * Sends warning, error and debug messages to android.util.Log only while VPFeed.isDebug is true,
 * so with it false every call does nothing; logWarn always uses the tag LogUtils.
 */
package com.fennolix.util;

import android.util.Log;

import com.fennolix.VPFeed;

/**
 * 日志打印类 控制是否打印日志
 */
public class DebugLog {
    /**
     * 打印警告的日志
     */
    public static void logWarn(String msg) {
        if (VPFeed.isDebug) {
            Log.w("LogUtils", msg);
        }
    }

    /**
     * 打印错误的日志
     */
    public static void logError(String tag, String msg) {
        if (VPFeed.isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        if (VPFeed.isDebug) {
            Log.e(tag, msg, throwable);
        }
    }

    /**
     * 打印调试的Log
     */
    public static void logDebug(String tag, String msg) {
        if (VPFeed.isDebug) {
            Log.d(tag, msg);
        }
    }
}
