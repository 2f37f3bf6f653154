/*
 * Formats times, dates and countdowns as display strings. Absolute dates go through three shared
 * SimpleDateFormat instances, each locked while in use. Relative "time ago" text comes from
 * formatDeltaDate, which walks the static sDateLookups table from years down to minutes and lets
 * the first unit smaller than the delta format it through DateLookup. The modTimeAsDiff variants
 * only compute and clamp that delta. formatInterval counts down to a future time in seconds using
 * string resources.
 */
package com.ixronex.xiandan.util;

import android.content.Context;

import com.ixronex.xiandan.R;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Format {
    /**
     * One unit row of the relative-time table: its length in ms, the string resource naming the
     * unit, and a threshold multiplier; a positive mInterval makes deltas under mDuration *
     * mInterval read as "刚刚" instead of a count.
     */
    public static class DateLookup {
        long mDuration;
        int mPluralId;
        int mInterval;

        public DateLookup(long millis, int pluralId, int interval) {
            mDuration = millis;
            mPluralId = pluralId;
            mInterval = interval;
        }

        /**
         * 返回天/小时/分钟为单位的时间格式
         * 
         * @param context
         * @param formatString 格式字符串
         * @param delta 相对当前的时间差，单位毫秒
         * @return
         */
        public String formatInTermsOf(Context context, String formatString, long delta) {
            String value = null;

            if (mInterval <= 0) {
                // Integer division truncates: 3.9 hours under the hour row gives count 3.
                long count = delta / mDuration;
                value = MessageFormat.format(formatString, Long.valueOf(count),
                        context.getString(mPluralId));
            } else {
                // For the minute row, 60000 * 10 = 600000 ms, so anything under ten minutes prints
                // "刚刚".
                long interval = mDuration * mInterval;
                if (delta < interval) {
                    value = "刚刚";
                } else {
                    long count = delta / mDuration;
                    value = MessageFormat.format(formatString, Long.valueOf(count),
                            context.getString(mPluralId));
                }

            }

            return value;
        }

        /**
         * delta 是否大于本类型
         * 
         * @return
         */
        boolean greaterThan(long delta) {
            // Strictly greater: a delta of exactly one hour fails the hour row and falls to the
            // minute row, giving 60.
            return delta > mDuration;
        }
    }

    static final long KiB = 1024;
    static final long MiB = KiB * 1024;
    static final long GiB = MiB * 1024;
    static final long TiB = GiB * 1024;
    static final long PiB = TiB * 1024;
    static final long EiB = PiB * 1024;

    static final long KrB = 1000;
    static final long MrB = KrB * 1024;
    static final long GrB = MrB * 1024;
    static final long TrB = GrB * 1024;
    static final long PrB = TrB * 1024;
    static final long ErB = PrB * 1024;

    /**
     * 时间格式化：年月周日时分
     */
    private static ArrayList<DateLookup> sDateLookups = null;

    /**
     * SimpleDateFormat keeps mutable state, so each shared instance is only used inside a
     * synchronized block on itself.
     */
    private static final DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat sPayDateFormat = new SimpleDateFormat("yyyyMMdd");
    private static final DateFormat sAllDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * @param seconds 单位秒
     * @return
     */
    public static String formatDate(long seconds) {
        return formatDate(new Date(seconds * 1000L));
    }

    public static String formatDate(Date d) {
        synchronized (sDateFormat) {
            return sDateFormat.format(d);
        }
    }

    public static String formatPayDate() {
        synchronized (sPayDateFormat) {
            return sPayDateFormat.format(new Date());
        }
    }

    /**
     * Like formatDate(long), time is in seconds; the output adds hours and minutes.
     */
    public static String formatAllDate(long time) {
        synchronized (sAllDateFormat) {
            return sAllDateFormat.format(new Date(time * 1000L));
        }
    }

    /**
     * time is an epoch time in seconds. Example: 90061 s ahead gives d=1, h=1, m=1 through the day
     * branch; exactly 86400 takes the hour branch with h=24; 3599 s gives the minute branch with
     * m=59; 60 s or less, including past times, gives the one-minute string.
     */
    public static String formatInterval(Context context, long time) {
        long currentTime = System.currentTimeMillis() / 1000L;
        long intervalSeconds = time - currentTime;
        if (intervalSeconds > daySeconds) {
            long d = intervalSeconds / daySeconds;
            long timeMod = intervalSeconds % daySeconds;
            long h = timeMod / hourSeconds;
            timeMod = timeMod % hourSeconds;
            long m = timeMod / minuteSeconds;
            return String.format(
                    context.getResources().getString(R.string.order_limit_time_day), d, h, m);
        } else if (intervalSeconds > hourSeconds) {
            long h = intervalSeconds / hourSeconds;
            long timeMod = intervalSeconds % hourSeconds;
            long m = timeMod / minuteSeconds;
            return String.format(
                    context.getResources().getString(R.string.order_limit_time_hour), h, m);
        } else if (intervalSeconds > minuteSeconds) {
            long m = intervalSeconds / minuteSeconds;
            return String.format(
                    context.getResources().getString(R.string.order_limit_time_minute), m);
        } else {
            return context.getResources().getString(
                    R.string.order_limit_time_one_minute);
        }
    }

    /**
     * 返回时间的时区信息,如:+08:00
     * 
     * @return
     */
    public static String currentTimezoneOffset() {
        // Locale.US fixes the output to the same form whatever the device locale is.
        SimpleDateFormat f = new SimpleDateFormat("ZZZZZ", Locale.US);
        return f.format(new Date());
    }

    /**
     * Month is zero-based (0 gives 一月, 11 gives 十二月); anything outside 0..11 throws.
     */
    public static String getChineseMonth(int month) {
        String monthString = null;
        switch (month) {
            case 0:
                monthString = "一月";
                break;
            case 1:
                monthString = "二月";
                break;
            case 2:
                monthString = "三月";
                break;
            case 3:
                monthString = "四月";
                break;
            case 4:
                monthString = "五月";
                break;
            case 5:
                monthString = "六月";
                break;
            case 6:
                monthString = "七月";
                break;
            case 7:
                monthString = "八月";
                break;
            case 8:
                monthString = "九月";
                break;
            case 9:
                monthString = "十月";
                break;
            case 10:
                monthString = "十一月";
                break;
            case 11:
                monthString = "十二月";
                break;
            default:
                throw new RuntimeException("Wrong month : " + month);
        }

        return monthString;
    }

    private final static long secondMillis = 1000L;
    private final static long minuteMillis = 60 * secondMillis;
    private final static long hourMillis = 60 * minuteMillis;
    private final static long dayMillis = 24 * hourMillis;
    private final static long weekMillis = 7 * dayMillis;
    /**
     * Months and years are fixed approximations of 30 and 365 days.
     */
    private final static long monthMillis = 30 * dayMillis;
    private final static long yearMillis = 365 * dayMillis;

    /**
     * Second-based units used only by formatInterval.
     */
    private final static long minuteSeconds = 60;
    private final static long hourSeconds = 60 * minuteSeconds;
    private final static long daySeconds = 24 * hourSeconds;

    static {

        // Order matters: formatDeltaDate takes the first row whose length the delta exceeds, so
        // rows must run from largest to smallest.
        sDateLookups = new ArrayList<DateLookup>();

        sDateLookups.add(new DateLookup(yearMillis, R.string.time_interval_year, 0));
        sDateLookups.add(new DateLookup(monthMillis, R.string.time_interval_month, 0));
        sDateLookups.add(new DateLookup(weekMillis, R.string.time_interval_week, 0));
        sDateLookups.add(new DateLookup(dayMillis, R.string.time_interval_day, 0));
        sDateLookups.add(new DateLookup(hourMillis, R.string.time_interval_hour, 0));
        // Only the minute row has a threshold, giving "刚刚" for deltas under ten minutes.
        sDateLookups.add(new DateLookup(minuteMillis, R.string.time_interval_minute, 10));
    }

    /**
     * 把现在的时间 - 传进来的时间
     * 
     * @param context
     * @param mTime
     * @return
     */
    public static String modTimeAsDiffInMills(Context context, long mTime) {
        long delta = System.currentTimeMillis() - mTime;
        // Future times are clamped to zero, which ends in "刚刚" via the fallback in
        // formatDeltaDate.
        if (delta < 0) {
            delta = 0;
        }
        return formatDeltaDate(context, delta, R.string.date_format_before);
    }

    /**
     * 把现在的时间 - 传进来的时间
     * 
     * @param context
     * @param mTime
     * @return
     */
    public static String modTimeAsDiff(Context context, long mTime) {
        // mTime here is in seconds, unlike modTimeAsDiffInMills.
        long delta = System.currentTimeMillis() - mTime * 1000;
        if (delta < 0) {
            delta = 0;
        }
        return formatDeltaDate(context, delta, R.string.date_format_before);
    }

    /**
     * 把现在的时间 - 传进来的时间
     * 
     * @param context
     * @param formatIndex
     * @param mTime 单位: ms
     * @return
     */
    public static String modTimeAsDiff(Context context, int formatIndex, long mTime) {
        long delta = System.currentTimeMillis() - mTime;
        if (delta < 0) {
            delta = 0;
        }
        return formatDeltaDate(context, delta, formatIndex);
    }

    /**
     * delta is in milliseconds and styleId a format resource taking a count and a unit. Example: 3
     * hours skips year through day, matches hour and prints count 3; 5 minutes matches minute but
     * is under ten minutes, so "刚刚".
     */
    public static String formatDeltaDate(Context context, long delta, int styleId) {
        for (DateLookup lookup : sDateLookups) {
            if (lookup.greaterThan(delta)) {
                return lookup.formatInTermsOf(context, context.getString(styleId), delta);
            }
        }
        // Deltas of one minute or less match no row; formatting zero with the minute row yields
        // "刚刚".
        return sDateLookups.get(sDateLookups.size() - 1).formatInTermsOf(context,
                context.getString(styleId), 0);
    }

}
