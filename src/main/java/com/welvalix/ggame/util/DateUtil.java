package com.welvalix.ggame.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings and checks used by the screens. Server times come as unix seconds or as
 * milliseconds, as a number or as its text; the method names say which.
 */
public class DateUtil {
    /** A saved login stays usable for this many days after its date. */
    private static final int LOGIN_VALID_DAYS = 7;

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** Today as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return format(DAY_PATTERN, System.currentTimeMillis());
    }

    /**
     * True when the "yyyy-MM-dd" date is not later than today and at most LOGIN_VALID_DAYS days
     * back; false for an empty or unreadable date.
     */
    public static boolean isWithinDays(String date) {
        if (date == null || date.length() == 0) {
            return false;
        }
        try {
            // A new formatter is created per call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
            long then = format.parse(date).getTime();
            long today = format.parse(getTodayDate()).getTime();
            // Both dates parse to midnight, so yesterday gives 1, today 0, and a later date a
            // negative value, which returns false.
            long days = (today - then) / (24L * 60 * 60 * 1000);
            return days >= 0 && days <= LOGIN_VALID_DAYS;
        } catch (Exception e) {
            return false;
        }
    }

    /** Unix seconds as "yyyy-MM-dd". */
    public static String formatUnixSeconds(long seconds) {
        // Seconds become milliseconds, e.g. 86400 is one day after the epoch, formatted in the
        // device's time zone.
        return format(DAY_PATTERN, seconds * 1000);
    }

    public static String formatUnixSecondsString(long seconds) {
        return formatUnixSeconds(seconds);
    }

    /** Unix seconds given as text, as "yyyy-MM-dd"; "" when it is not a number. */
    public static String formatUnixSecondsString(String seconds) {
        Long value = parse(seconds);
        return value == null ? "" : formatUnixSeconds(value);
    }

    /** Unix seconds as "yyyy/MM/dd". */
    public static String formatUnixSecondsSlash(long seconds) {
        return format("yyyy/MM/dd", seconds * 1000);
    }

    public static String formatUnixSecondsSlash(String seconds) {
        Long value = parse(seconds);
        return value == null ? "" : formatUnixSecondsSlash(value);
    }

    /** Milliseconds as "yyyy-MM-dd HH:mm". */
    public static String formatMillisDate(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** Milliseconds given as text, as "yyyy-MM-dd"; "" when it is not a number. */
    public static String formatMillisString(String millis) {
        Long value = parse(millis);
        return value == null ? "" : format(DAY_PATTERN, value);
    }

    /** Milliseconds given as text, as "MM-dd"; "" when it is not a number. */
    public static String formatMillisDay(String millis) {
        Long value = parse(millis);
        return value == null ? "" : format("MM-dd", value);
    }

    /** Milliseconds given as text, as the time of day "HH:mm"; "" when it is not a number. */
    public static String formatTimeOfDay(String millis) {
        Long value = parse(millis);
        return value == null ? "" : format("HH:mm", value);
    }

    /**
     * How long ago a time (milliseconds, as text) was: just now, minutes, hours, days, or the
     * date after 30 days.
     */
    public static String getRelativeTimeFromMillis(String millis, Context context) {
        // Unlike the other text methods, null or non-number text throws instead of returning "".
        return relativeTime(Long.parseLong(millis.trim()));
    }

    /** As getRelativeTimeFromMillis, for a Date. */
    public static String getRelativeTime(Date date, Context context) {
        return relativeTime(date.getTime());
    }

    /** A voice length in whole seconds (as text) shown as e.g. 5''. */
    public static String formatDuration(String seconds) {
        Long value = parse(seconds);
        // Text that is not a number shows as 0''.
        return (value == null ? 0 : value) + "''";
    }

    private static String relativeTime(long then) {
        // A time in the future gives fewer than 1 minute, so it shows as 刚刚.
        long minutes = (System.currentTimeMillis() - then) / (60 * 1000);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return (minutes / 60) + "小时前";
        } else if (minutes < 30L * 24 * 60) {
            return (minutes / (24 * 60)) + "天前";
        }
        return format(DAY_PATTERN, then);
    }

    private static String format(String pattern, long millis) {
        // Locale.CHINA fixes the output regardless of the device locale; the time zone is the
        // device default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static Long parse(String number) {
        try {
            // Surrounding spaces are allowed; null or non-number text gives null.
            return Long.valueOf(number.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
