/*
 * Parses date strings in a few fixed patterns, reformats them, and does yyyy-MM-dd day arithmetic
 * from a given date or from today. Every public parse goes through parse, which tries the patterns
 * in turn and returns null when none of them fits. On null, callers either return the input
 * unchanged or fall back to the current date.
 */
package com.lanrotro.baselibrary.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串的解析与格式化
 */
public class DateUtil {

    private static final String YMD = "yyyy-MM-dd";
    /**
     * Order matters here. SimpleDateFormat.parse(String) stops at the end of its pattern and does
     * not need the whole text to be consumed, so the date-only pattern must stay last; if it came
     * first, it would accept a full timestamp and drop the time.
     */
    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", YMD};

    /** 把 "yyyy-MM-dd HH:mm:ss"（或只有日期）格式的时间按 pattern 输出，无法解析时原样返回 */
    public static String dateFormat(String dateTime, String pattern) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        Date date = parse(dateTime);
        return date == null ? dateTime : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 分钟数转为 "02小时15分钟" */
    public static String toTimeStr(int minutes) {
        // Uses integer division and remainder, so 125 minutes gives hours 2 and minutes 5, and
        // to2Str pads both to two digits.
        return to2Str(minutes / 60) + "小时" + to2Str(minutes % 60) + "分钟";
    }

    public static String getToday() {
        return new SimpleDateFormat(YMD, Locale.CHINA).format(new Date());
    }

    /** yyyy-MM-dd 加减 days 天后的日期 */
    public static String getCalcDateFormat(String date, int days) {
        Calendar c = Calendar.getInstance();
        Date d = getDateByDateFormat(date);
        // If the date is empty or cannot be parsed, c stays at the current moment and the offset
        // is added to today.
        if (d != null) {
            c.setTime(d);
        }
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(YMD, Locale.CHINA).format(c.getTime());
    }

    /** 今天起 days 天后的日期 yyyy-MM-dd */
    public static String getOtherDay(int days) {
        return getCalcDateFormat(getToday(), days);
    }

    public static Date getDateByDateFormat(String date) {
        return TextUtils.isEmpty(date) ? null : parse(date);
    }

    private static Date parse(String dateTime) {
        for (String pattern : INPUT_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict mode rejects out-of-range fields, such as a thirteenth month, instead of
                // rolling them over into the next year.
                format.setLenient(false);
                return format.parse(dateTime);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String to2Str(int i) {
        // Pads only 0 to 9, so 7 becomes 07 and 12 stays 12.
        return i > 9 ? "" + i : "0" + i;
    }
}
