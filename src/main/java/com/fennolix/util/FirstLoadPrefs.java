/*
 * Keeps one boolean in a private SharedPreferences file: isFirstLoad reads true until markLoaded
 * stores false, and apply updates the in-memory value at once while writing to disk in the
 * background.
 */
package com.fennolix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地持久化标志，记录请求是否首次加载
 */
public class FirstLoadPrefs {

    private static final String PREFS_NAME = "vp_video_up_feed_sdk";
    private static final String FIRST_LOAD_KEY = "vp_first_load";


    /**
     * 判断是否首次加载
     */
    public static boolean isFirstLoad(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(FIRST_LOAD_KEY, true);
    }

    /**
     * 标记首次加载完成
     */
    public static void markLoaded(Context context) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(FIRST_LOAD_KEY, false).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
