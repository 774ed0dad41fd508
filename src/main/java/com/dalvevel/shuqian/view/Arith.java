package com.dalvevel.shuqian.view;

import java.math.BigDecimal;

/**
 * Double arithmetic through BigDecimal, on the values as printed.
 */
public class Arith {
    private static final int DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** Rounded to 10 decimals, half up. */
    public static double div(double v1, double v2) {
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
