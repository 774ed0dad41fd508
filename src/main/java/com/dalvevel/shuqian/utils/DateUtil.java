package com.dalvevel.shuqian.utils;

import java.text.ParseException;
import java.util.Date;

/**
 * DateFormatUtils' conversions for "yyyy-MM-dd HH:mm:ss", with a parse that throws on bad text.
 */
public class DateUtil {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static String parseMillisecondToString(long millisecond) {
        return DateFormatUtils.getDateTime(millisecond, FULL);
    }

    public static Date parseStringToDate(String time) throws ParseException {
        return DateUtils.stringToDate(time, FULL);
    }

    public static long parseDateToMillisecond(Date date) {
        return DateFormatUtils.parseDateToMillisecond(date);
    }
}
