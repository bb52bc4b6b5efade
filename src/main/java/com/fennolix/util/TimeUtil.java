package com.fennolix.util;

import java.util.Locale;

/**
 * 视频时长格式化
 */
public class TimeUtil {

    /**
     * Formats a duration as "mm:ss" below an hour and "h:mm:ss" from an hour on, dropping the
     * milliseconds: 65000 gives "01:05", 3665000 gives "1:01:05".
     */
    public static String formatMillis(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
