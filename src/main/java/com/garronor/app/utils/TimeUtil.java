/*
 * Formats and compares times in the server's yyyy-MM-dd HH:mm:ss text format. Every call builds
 * its own SimpleDateFormat, so that non-thread-safe class is never shared. Parsing uses the
 * device's default time zone.
 */
package com.garronor.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类。服务器的时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String time) throws ParseException {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getNowTime() {
        return format(new Date(), DATE_TIME);
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getNowTime2() {
        return format(new Date(), "yyyy-MM-dd");
    }

    /**
     * 当前时刻 HH:mm:ss
     */
    public static String getNowTime3() {
        return format(new Date(), "HH:mm:ss");
    }

    /**
     * 两个时间是否在同一天
     */
    public static boolean compareTwoTime(String time1, String time2) {
        // Compares only the first ten characters, the date part, as text. Null or shorter input
        // gives false instead of throwing.
        return time1 != null && time2 != null && time1.length() >= 10 && time2.length() >= 10
                && time1.substring(0, 10).equals(time2.substring(0, 10));
    }

    /**
     * time1 是否早于 time2（如订单开始时间已过，订单失效）。无法解析时返回 false
     */
    public static boolean compareTwoTime2(String time1, String time2) {
        try {
            // Equal times give false, since before is strict.
            return parse(time1).before(parse(time2));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * time1 减去 time2 的小时数，保留两位小数，如 "1.50"
     */
    public static String getTimeDifferenceHour(String time1, String time2) {
        try {
            // Example: 90 minutes apart gives 5400000 ms, 1.5 hours and "1.50". A time1 earlier
            // than time2 gives a negative value. Unparseable input yields "0" rather than "0.00".
            double hours = (parse(time1).getTime() - parse(time2).getTime()) / 3600000d;
            return String.format(Locale.US, "%.2f", hours);
        } catch (ParseException e) {
            return "0";
        }
    }

    /**
     * 发布时间距现在多久，如 "刚刚"、"5分钟前"、"3小时前"、"2天前"，超过30天显示日期
     */
    public static String getTimeDifference(String time) {
        try {
            Date date = parse(time);
            // Integer division truncates, so 150 minutes gives "2小时前". A future time gives
            // negative minutes and falls into "刚刚". The date branch starts at 43200 minutes, which
            // is 30 days.
            long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes < 60 * 24) {
                return minutes / 60 + "小时前";
            } else if (minutes < 60 * 24 * 30) {
                return minutes / (60 * 24) + "天前";
            }
            return format(date, "yyyy-MM-dd");
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * 距离约定时间还有多少分钟（已过则为负数）
     */
    public static long getTimeExpend(String time) throws ParseException {
        // Unlike the other methods, parse errors reach the caller here. Division truncates toward
        // zero, so 30 seconds past still gives 0 and 90 seconds past gives -1.
        return (parse(time).getTime() - System.currentTimeMillis()) / 60000;
    }

    /**
     * 小于10的数字前面补0，如 9 为 "09"
     */
    public static String thanTen(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * 今天起第 day 天的日期 yyyy-MM-dd（0 今天，1 明天，2 后天）
     */
    public static String getDateFromToday(int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries across month and year ends, and a negative day counts backward.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return format(calendar.getTime(), "yyyy-MM-dd");
    }
}
