/*
 * Turns millisecond durations into "HH:mm:ss" or whole-hour strings, formats epoch milliseconds as
 * dates with a given pattern, and parses "yyyy-MM-dd HH:mm:ss" text back into a Date. Every
 * formatter is created fresh for each call.
 */
package com.dalvevel.shuqian.utils;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
	
    /**
     * 将毫秒转换成小时格式
     * @param millisecond
     * @return
     */
    public static String getHours(long  millisecond){
    	// Example: 3,723,000 ms is 3723 s, giving hours 1, minute (3723-3600)/60 = 2 and ss 3, so
    	// "01:02:03". Hours are not wrapped at 24, so 90,000,000 ms gives "25:00:00". Leftover
    	// milliseconds are dropped.
    	long second = millisecond/1000;
    	long hours = second/60/60;
    	long minute = (second-60*hours*60)/60;
    	long ss = second-60*hours*60-60*minute;
    	String hour= "";
    	if(hours < 10){
    		hour = "0" + hours;
    	}else{
    		hour = "" + hours;
    	}
    	
    	String mini= "";
    	if(minute < 10){
    		mini = "0" + minute;
    	}else{
    		mini = "" + minute;
    	}
    	
    	String se= "";
    	if(ss < 10){
    		se = "0" + ss;
    	}else{
    		se = "" + ss;
    	}
    	
      return hour+":"+mini+":"+se;
    }
    
    /**
     * 将毫秒转换成小时格式
     * @param millisecond
     * @return
     */
    public static String getOnlyHours(long  millisecond){
    	long second = millisecond/1000;
    	long hours = second/60/60;
    	String hour = "";
    	// Only a positive value under one hour is rounded up. 1 ms gives "1小时" and 0 gives "0小时",
    	// while 5,400,000 ms (1.5 h) truncates to "1小时".
    	if(millisecond > 0 && hours == 0){//时间不足一小时，但是大于0
    		hour = "" + (hours+1);
    	}else{
    		hour = "" + hours;
    	}
    	return hour + "小时";
    }

    /**
     * 返回日期字符串格式
     *  yyyy-MM-dd 
     * @return
     */
    public static String getDateTime(long millisecond){
    	return getFormatDateTime(new Date(millisecond), "yyyy-MM-dd");
    }
    /**
     * 返回日期字符串格式
     * @param formatString 
     * yyyy/MM/dd
     * @return
     */
    public static String getDateTime(long millisecond, String formatString){
    	return getFormatDateTime(new Date(millisecond), formatString);
    }
    /**
     * 根据指定格式对日期进行转换
     * @param date
     * @param formatString
     * @return
     */
    public static String getFormatDateTime(Date date, String formatString){
    	// Uses the device's default locale and time zone.
    	SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		return sdf.format(date);
    }
    
    /**
     * 字符串转Date格式时间
     * @param time
     * @return
     */
    public static Date parseStringToDate(String time) throws ParseException {
        // Text that does not match returns null rather than throwing. The
        // android.net.ParseException in the signature is a different class from the java.text one
        // caught here.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sf.parse(time);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    /**
     * Date类型时间转毫秒
     * @param date
     * @return
     */
    public static long parseDateToMillisecond(Date date){
        // A null date, such as a failed parse from above, throws NullPointerException here.
        return date.getTime();
    }

}
