package com.fennolix.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 全屏切换
 */
public class FullScreenUtil {

    /**
     * Sets or clears FLAG_FULLSCREEN on the activity's window, hiding or showing the status bar.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
