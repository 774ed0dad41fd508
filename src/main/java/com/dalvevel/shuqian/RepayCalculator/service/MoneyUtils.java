package com.dalvevel.shuqian.RepayCalculator.service;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class MoneyUtils {
    /** The precision of the intermediate money figures. */
    public static final MathContext MATHCONTEXT = new MathContext(16, RoundingMode.HALF_UP);

    /**
     * Thousands separators in the whole part, the decimals kept as given: "1234567.5" gives
     * "1,234,567.5"; a double's "1.2345675E7" is written out first.
     */
    public static String fmtMicrometer(String number) {
        String text = new BigDecimal(number).toPlainString();
        int dot = text.indexOf('.');
        StringBuilder whole = new StringBuilder(dot < 0 ? text : text.substring(0, dot));
        int first = text.startsWith("-") ? 1 : 0;
        for (int i = whole.length() - 3; i > first; i -= 3) {
            whole.insert(i, ',');
        }
        return dot < 0 ? whole.toString() : whole + text.substring(dot);
    }
}
