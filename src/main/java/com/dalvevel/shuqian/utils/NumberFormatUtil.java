package com.dalvevel.shuqian.utils;

public class NumberFormatUtil {

    /** True when the value is a whole number. */
    public static boolean isNumber1(double value) {
        return value % 1 == 0;
    }

    /**
     * A count in 亿 and 万: 123456789 gives "1亿2345万6789", 50000 gives "5万0000", 999 stays "999".
     */
    public static String formatIntegers(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        String low = String.format("%04d", number % 10000);
        if (number < 100000000) {
            return number / 10000 + "万" + low;
        }
        return number / 100000000 + "亿" + String.format("%04d", number / 10000 % 10000) + "万" + low;
    }
}
