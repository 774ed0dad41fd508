package com.dalvevel.shuqian.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them, "yyyy-MM-dd HH:mm:ss" unless a method says otherwise.
 */
public class DateUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /** A date in Date.toString() form, e.g. "Thu Dec 18 13:27:21 GMT+08:00 2026", as "yyyy-MM-dd HH:mm:ss". */
    public static String GSTToDate(String date) throws ParseException {
        Date parsed = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date);
        return DateFormatUtils.getFormatDateTime(parsed, FULL);
    }

    public static Date stringToDate(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date);
    }

    private static String reformat(String date, String pattern) throws ParseException {
        return DateFormatUtils.getFormatDateTime(stringToDate(date, FULL), pattern);
    }

    public static boolean IsToday(String date) throws ParseException {
        return getGapCount(stringToDate(date, FULL), new Date()) == 0;
    }

    /** Like IsToday, false for a date that does not parse. */
    public static boolean isToday(String date) {
        try {
            return IsToday(date);
        } catch (ParseException e) {
            return false;
        }
    }

    /** "HH:mm" */
    public static String getMinute(String date) throws ParseException {
        return reformat(date, "HH:mm");
    }

    /** "MM-dd" */
    public static String getNoYearDay(String date) throws ParseException {
        return reformat(date, "MM-dd");
    }

    /** "yyyy-MM-dd" */
    public static String getdate(String date) throws ParseException {
        return reformat(date, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd", or the text as given when it does not parse. */
    public static String formatTimeYear(String date) {
        try {
            return getdate(date);
        } catch (ParseException e) {
            return date;
        }
    }

    /** "HH:mm", or the text as given when it does not parse. */
    public static String formatTimeHour(String date) {
        try {
            return getMinute(date);
        } catch (ParseException e) {
            return date;
        }
    }

    public static Date datePlus(Date date, int days) {
        return plus(date, Calendar.DATE, days);
    }

    public static Date MonthdatePlus(Date date, int months) {
        return plus(date, Calendar.MONTH, months);
    }

    /** The date moved by the days, as "yyyy-MM-dd". */
    public static String datePlus1(Date date, int days) {
        return DateFormatUtils.getFormatDateTime(datePlus(date, days), "yyyy-MM-dd");
    }

    private static Date plus(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Whether an instalment may be repaid: the server's day (now, when it sends no time) has
     * reached the day before repayDay, the due date the borrower is shown.
     */
    public static boolean formatNextDay(Context context, String repayDay, String serverTime) {
        try {
            Date now = serverTime == null ? new Date() : stringToDate(serverTime, FULL);
            return getGapCount(now, stringToDate(repayDay, FULL)) <= 1;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Whole calendar days from startDate to endDate, negative when endDate comes first. */
    public static int getGapCount(Date startDate, Date endDate) {
        return (int) Math.round((dayStart(endDate) - dayStart(startDate)) / 86400000d);
    }

    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
