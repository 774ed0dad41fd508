/*
 * Formats a countdown's remaining milliseconds through DateFormatUtils.getHours.
 */
package com.dalvevel.shuqian.utils;

public class TimeTools {

    /** A countdown as "HH:mm:ss". */
    public static String getCountTimeByLong(long millisecond) {
        return DateFormatUtils.getHours(millisecond);
    }
}
