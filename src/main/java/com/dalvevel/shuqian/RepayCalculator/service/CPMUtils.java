package com.dalvevel.shuqian.RepayCalculator.service;

import java.math.BigDecimal;

/**
 * Equal instalments (等额本息): the same repayment every month; results rounded to two decimals,
 * half up.
 */
public class CPMUtils {

    /** loan * r * (1 + r)^n / ((1 + r)^n - 1); loan / n when the rate is 0. */
    public static BigDecimal monthlyRepayment(BigDecimal loan, BigDecimal monthRate, int periods) {
        return exactMonthlyRepayment(loan, monthRate, periods).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** All the interest over the periods: n monthly repayments less the loan. */
    public static BigDecimal interest(BigDecimal loan, BigDecimal monthRate, int periods) {
        return exactMonthlyRepayment(loan, monthRate, periods).multiply(new BigDecimal(periods))
                .subtract(loan).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private static BigDecimal exactMonthlyRepayment(BigDecimal loan, BigDecimal monthRate, int periods) {
        if (monthRate.signum() == 0) {
            return loan.divide(new BigDecimal(periods), MoneyUtils.MATHCONTEXT);
        }
        BigDecimal growth = BigDecimal.ONE.add(monthRate).pow(periods, MoneyUtils.MATHCONTEXT);
        return loan.multiply(monthRate).multiply(growth)
                .divide(growth.subtract(BigDecimal.ONE), MoneyUtils.MATHCONTEXT);
    }
}
