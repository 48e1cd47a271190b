// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves: the members
// this app calls, written from its callers.
package com.haibin.calendarview;

import android.os.Build;

/** One day of a month grid: its date (month 1 to 12), lunar day, and where it stands. */
public class Calendar {
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    private final int year;
    private final int month;
    private final int day;
    private final boolean currentMonth;
    private final boolean currentDay;
    private String scheme = "";
    private int schemeColor;

    Calendar(int year, int month, int day, boolean currentMonth, boolean currentDay) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.currentMonth = currentMonth;
        this.currentDay = currentDay;
    }

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public boolean isCurrentMonth() { return currentMonth; }
    public boolean isCurrentDay() { return currentDay; }
    public String getScheme() { return scheme; }
    public int getSchemeColor() { return schemeColor; }

    public boolean hasScheme() {
        return scheme != null && !scheme.isEmpty();
    }

    /** This day at the current time of day, as the library gives it. */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /** The day of the Chinese lunar month ("初一" to "三十"). */
    public String getLunar() {
        // Below API 24, which lacks android.icu, this stub gives an empty string, and above it
        // gives only the day; the library computes lunar text on any version and shows month
        // names, festivals and solar terms where they fall.
        if (Build.VERSION.SDK_INT < 24) {
            return "";
        }
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar();
        lunar.setTimeInMillis(getTimeInMillis());
        return LUNAR_DAYS[lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH) - 1];
    }

    boolean sameDay(Calendar other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }
}
