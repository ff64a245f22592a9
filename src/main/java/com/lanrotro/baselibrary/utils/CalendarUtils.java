/*
 * Builds option lists for date and time pickers: a year of day labels with weekdays starting
 * today, zero-padded hours and minutes, and the day count of a given month.
 */
package com.lanrotro.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Sunday is 1 and Saturday is 7.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** 从今天起一年内的日期，如 "2024-05-01 周三" */
    public static List<String> getHinderYearFormatYMDW() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        List<String> list = new ArrayList<>();
        // Both calendars carry the current time of day, so the loop yields today and each
        // following day up to but excluding the same day next year, giving 365 or 366 entries.
        while (c.before(end)) {
            list.add(format.format(c.getTime()) + " " + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public static List<String> getHourList() {
        return twoDigits(24);
    }

    public static List<String> getMinuteList() {
        return twoDigits(60);
    }

    public static int getCurrMonthMaxDay(Calendar calendar) {
        // For example, this gives 29 for February of a leap year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Pads single digits with a leading zero, so a count of 24 gives 00 through 23.
     */
    private static List<String> twoDigits(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }
}
