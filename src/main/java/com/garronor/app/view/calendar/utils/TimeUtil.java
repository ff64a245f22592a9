/*
 * Formats epoch-millisecond times with a caller's pattern, using Chinese locale rules.
 */
package com.garronor.app.view.calendar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日历用的时间格式化
 */
public class TimeUtil {

    /**
     * 把毫秒时间按 pattern 格式化，如 dateText(t, "yyyy-MM-dd")
     */
    public static String dateText(long time, String pattern) {
        // Uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
