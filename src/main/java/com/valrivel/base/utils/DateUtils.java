/*
 * Formats the current time and parses server date strings, building a fresh SimpleDateFormat with
 * Locale.CHINA on every call, so no formatter is shared. Parsed Dates go back through Calendar in
 * getNextDay and getDays, all in the device's default time zone.
 */
package com.valrivel.base.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens and the server exchange them: days as yyyy-MM-dd, times as
 * yyyy-MM-dd HH:mm:ss, months as yyyy-MM.
 */
public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** The authlogin time stamp. */
    public static String getTimeStamp() {
        return now("yyyyMMddHHmmss");
    }

    public static String getStringDateShort() {
        return now(DAY);
    }

    public static String getStringDateShortYX() {
        return now("yyyyMMdd");
    }

    public static String getStringDate() {
        return now(DAY_TIME);
    }

    /**
     * Gives the same output as getStringDate and getOrderTime; all three use DAY_TIME.
     */
    public static String getStringDateLong() {
        return now(DAY_TIME);
    }

    /** The order time, in the format strToDateTime reads. */
    public static String getOrderTime() {
        return now(DAY_TIME);
    }

    public static String getStringyymm() {
        return now("yyyy-MM");
    }

    /**
     * Calendar.add carries into the year, so months 1 in December gives January of the next year;
     * negative values go back.
     */
    public static String getDateNextMonthyymm(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(calendar.getTime());
    }

    /** The current hour, HH. */
    public static String getHour() {
        return now("HH");
    }

    /** The current minute, mm. */
    public static String getMinute() {
        return now("mm");
    }

    /**
     * The ParsePosition overload returns null instead of throwing when the text does not match,
     * and it ignores trailing text after the seconds.
     */
    public static Date strToDateTime(String text) {
        return new SimpleDateFormat(DAY_TIME, Locale.CHINA).parse(text, new ParsePosition(0));
    }

    /** A ride time from the server, whichever of the usual layouts it comes in. */
    public static Date strToRideTime(String text) {
        // The longer layouts come first, because a shorter one such as yyyy-MM-dd would also
        // accept the start of a full date-time string and drop its time.
        for (String pattern : new String[]{DAY_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-ddHH:mm", "yyyyMMddHHmm", "yyyyMMdd", DAY}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next layout
            }
        }
        // Null when no layout matches; a null text throws at trim before any layout is tried.
        return null;
    }

    public static Date strToDate(String text) {
        return new SimpleDateFormat(DAY, Locale.CHINA).parse(text, new ParsePosition(0));
    }

    public static String dateToStr(Date date) {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(date);
    }

    /** The day that lies the given number of days (such as "-1" or "2") from a yyyy-MM-dd day. */
    public static String getNextDay(String day, String delay) {
        Calendar calendar = Calendar.getInstance();
        // strToDate gives null for a malformed day, and setTime then throws; delay must be an
        // integer string or parseInt throws.
        calendar.setTime(strToDate(day));
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(delay));
        return dateToStr(calendar.getTime());
    }

    /** Whole days from the second yyyy-MM-dd day to the first; negative when the first is earlier. */
    public static long getDays(String day1, String day2) {
        Calendar first = Calendar.getInstance();
        first.setTime(strToDate(day1));
        Calendar second = Calendar.getInstance();
        second.setTime(strToDate(day2));
        // Adding each day's DST offset cancels a daylight-saving hour between the two midnights,
        // and rounding absorbs any remainder. For example, day1 one day after day2 gives
        // 86,400,000 ms, which rounds to 1, even across a clock change.
        long millis = first.getTimeInMillis() + first.get(Calendar.DST_OFFSET)
                - second.getTimeInMillis() - second.get(Calendar.DST_OFFSET);
        return Math.round(millis / (24.0 * 60 * 60 * 1000));
    }
}
