package com.dalvevel.shuqian.utils;

import java.math.BigDecimal;

public class BigDecimalUtil {

    /** The exact product of the two values as printed, e.g. 0.07 * 100 gives 7.0. */
    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
