/*
 * Logcat wrappers that write only while VPFeedData.isDebug is true, checked on every call.
 */
package com.fennolix.data.util;

import android.util.Log;

import com.fennolix.VPFeedData;

public class Logger {

    public static void logError(String tag, String msg) {
        if (VPFeedData.isDebug) Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable err) {
        if (VPFeedData.isDebug) Log.e(tag, msg, err);
    }

    public static void logDebug(String tag, String msg) {
        if (VPFeedData.isDebug) Log.d(tag, msg);
    }

}
