package com.dalvevel.shuqian.utils;

import android.content.Context;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;

public class CommonUtil {

    public static int dip2px(Context context, float dp) {
        return MyUtils.dp2px(context, dp);
    }

    /** Screen width in pixels. */
    public static int getScreen(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Now, "yyyy-MM-dd HH:mm:ss": the "last updated" label of the lists. */
    public static String getStringDate() {
        return DateFormatUtils.getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** A rate already in percent, with one or two decimals: 12 gives "12.0", 8.456 "8.46". */
    public static String ratetoString(double rate) {
        DecimalFormat format = new DecimalFormat("0.0#");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(rate);
    }
}
