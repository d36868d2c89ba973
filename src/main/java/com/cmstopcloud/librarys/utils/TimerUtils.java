package com.cmstopcloud.librarys.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimerUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The pull-to-refresh label for the last refresh, e.g. "05-20 14:30".
     */
    public static String formatFreshDateTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    public static String friendly_time_comment(Context context, long millis) {
        return friendlyTime(millis, System.currentTimeMillis());
    }

    public static String friendly_time_live(Context context, long millis) {
        return friendlyTime(millis, System.currentTimeMillis());
    }

    /**
     * seconds is a time in seconds as text; text that is no number is returned unchanged.
     */
    public static String friendly_time_broke(String seconds) {
        try {
            return friendlyTime(Long.parseLong(seconds) * 1000L, System.currentTimeMillis());
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * Under a minute ago (or ahead of now): 刚刚; under an hour: N分钟前; earlier today: N小时前;
     * yesterday: 昨天 HH:mm; earlier this year: MM-dd HH:mm; before: yyyy-MM-dd.
     */
    static String friendlyTime(long millis, long now) {
        long diff = now - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        int year = today.get(Calendar.YEAR);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (millis >= today.getTimeInMillis()) {
            return diff / HOUR + "小时前";
        }
        if (millis >= today.getTimeInMillis() - DAY) {
            return "昨天 " + format("HH:mm", millis);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return format(then.get(Calendar.YEAR) == year ? "MM-dd HH:mm" : "yyyy-MM-dd", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
