/*
 * Wraps one day for the refill date list and formats it two ways: as a compact yyyyMMdd value and
 * as a display label with the weekday.
 */
package com.dradetor.mobile.register.common.libary.his.data;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day offered for a refill booking. It keeps its own copy of the Calendar it is given, since
 * the caller moves that one on to the next day.
 */
public class DrugsDateItem {
    private final Calendar calendar;

    public DrugsDateItem(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
    }

    private String format(String pattern) {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.TAIWAN);
        // Uses the calendar's own zone so that the printed day matches the calendar's fields
        // rather than the device default.
        sdf.setTimeZone(calendar.getTimeZone());
        return sdf.format(calendar.getTime());
    }

    /**
     * "yyyyMMdd", e.g. "20240315".
     */
    public String getDateValue() {
        return format("yyyyMMdd");
    }

    /**
     * Label for the date list, e.g. "2024年03月15日 星期五".
     */
    public String getShowValue() {
        return AboutTimeClass.getDateAndWeekOfDay(format("yyyy/MM/dd"));
    }
}
