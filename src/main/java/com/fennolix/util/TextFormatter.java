/*
 * Formats counts with unit suffixes taken from string resources, and turns a publish timestamp
 * into text such as a number of minutes or days ago.
 */
package com.fennolix.util;

import android.content.Context;
import android.widget.TextView;

import com.fennolix.feed.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 格式化播放数量和发布时间的工具类
 */
public class TextFormatter {

    /**
     * Divides by 1000 until the value is below 1000, truncating, and picks the unit by the number
     * of divisions. For example, 1,234,567 becomes 1 with the million string, then a space and the
     * times-to-play string. Valid below 10^12; negative values keep the first unit.
     */
    public static String formatPlayCount(long count, Context context) {
        int index = 0;
        int[] unitRes = new int[]{
            R.string.vp_one,
            R.string.vp_thousand,
            R.string.vp_million,
            R.string.vp_billion
        };

        while (count >= 1000) {
            count /= 1000;
            index++;
        }

        return "" + count + context.getResources().getString(unitRes[index]) + " " + context.getResources().getString(R.string.vp_times_to_play);
    }

    public static String formatTimeAgo(Context context, String publishTime) {
        // Accepts a T or a space between date and time; parse reads from the start and ignores any
        // text after the seconds, such as fractions or a zone suffix.
        publishTime = publishTime.replace("T", " ");
        long elapsed = -1;
        // The time is read as UTC.
        TimeZone timeZoneUtc = TimeZone.getTimeZone("GMT");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(timeZoneUtc);
        try {
            Date d = formatter.parse(publishTime);
            elapsed = System.currentTimeMillis() - d.getTime();
        } catch (ParseException e) {
        }

        // 解析失败或时间在未来时使用默认值
        if (elapsed < 0) {
            elapsed = 889032704;
        }

        String ret;
        // Each branch divides by its unit, truncating: 90,000 ms gives 1 minute and 10 days gives
        // 1 week.
        if (elapsed < 60000) {
            ret = elapsed / 1000 + context.getString(R.string.vp_seconds_ago);
        } else if (elapsed < 1000 * 60 * 60) {
            ret = elapsed / (1000 * 60) + context.getString(R.string.vp_minutes_ago);
        } else if (elapsed < 1000 * 60 * 60 * 24) {
            ret = elapsed / (1000 * 60 * 60) + context.getString(R.string.vp_hours_ago);
        } else if (elapsed < 1000 * 60 * 60 * 24 * 7) {
            ret = elapsed / (1000 * 60 * 60 * 24) + context.getString(R.string.vp_day_ago);
        } else if (elapsed < 1000 * 60 * 60 * 24 * 30L) {
            // Weeks cover 7 to 29 days, giving 1 to 4; the 30L keeps the 30-day bound of
            // 2,592,000,000 ms from overflowing int.
            ret = elapsed / (1000 * 60 * 60 * 24 * 7) + context.getString(R.string.vp_weeks_ago);
        } else if (elapsed < 1000L * 60 * 60 * 24 * 365) {
            // Months are counted as 30 days, so 30 to 364 days give 1 to 12.
            ret = elapsed / (1000 * 60 * 60 * 24 * 30L) + context.getString(R.string.vp_months_ago);
        } else {
            ret = elapsed / (1000L * 60 * 60 * 24 * 365) + context.getString(R.string.vp_years_ago);
        }
        return ret;
    }

    /**
     * useCount picks the play-count text with its trailing label, otherwise the bare count; a null
     * count throws.
     */
    public static void setFormattedCount(TextView textView, int resId, Integer count, boolean useCount) throws Throwable {
        if (count != null) {
            if (useCount) {
                textView.setText(formatPlayCount(count, textView.getContext()));
            } else {
                textView.setText(formatCount(count, textView.getContext()));
            }
        } else {
            throw new Throwable("not support now");
        }
    }

    /**
     * Same stepping as formatPlayCount but without the times-to-play text, so 2,500 becomes 2 with
     * the thousand string.
     */
    public static String formatCount(long likes, Context context) {
        int index = 0;
        int[] unitRes = new int[]{
            R.string.vp_one,
            R.string.vp_thousand,
            R.string.vp_million,
            R.string.vp_billion
        };

        while (likes >= 1000) {
            likes /= 1000;
            index++;
        }

        return "" + likes + context.getResources().getString(unitRes[index]);
    }
}
