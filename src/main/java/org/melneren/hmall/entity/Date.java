package org.melneren.hmall.entity;

import java.util.Calendar;

/**
 * One day in the shop console's date strip: a java.util.Date (getTime() in milliseconds) with the
 * two labels the strip shows, the day of the month and the day of the week.
 */
public class Date extends java.util.Date {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1: Sunday is 1, so index 0 is 周日.
     */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Takes milliseconds; values in seconds must be multiplied by 1000L first.
     */
    public Date(long time) {
        super(time);
    }

    public String getDayOfMonth() {
        return String.valueOf(calendar().get(Calendar.DAY_OF_MONTH));
    }

    public String getDayOfWeek() {
        return WEEKDAYS[calendar().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * A new Calendar on each call, in the device's default time zone, so the labels follow that
     * zone.
     */
    private Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTime());
        return calendar;
    }
}
