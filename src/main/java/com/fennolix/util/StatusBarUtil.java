package com.fennolix.util;

import android.app.Activity;

/**
 * 状态栏高度
 */
public class StatusBarUtil {

    /**
     * The system's "status_bar_height" dimension in pixels, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
