package com.fennolix.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.fennolix.feed.FeedBuildConfig;

/**
 * SDK 版本号和屏幕尺寸
 */
public class ScreenUtil {

    /**
     * The SDK's version name, sent with every tracked event.
     */
    public static final String SDK_VERSION = FeedBuildConfig.VERSION_NAME;

    /**
     * Width in pixels of the display the activity's window is on.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
