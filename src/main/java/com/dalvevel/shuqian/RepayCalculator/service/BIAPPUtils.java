/*
 * Static helpers that compute loan interest and repayment amounts. The BigDecimal methods take
 * monthly or daily rates and add the principal only in the final period. The two date-based
 * methods price interest as rate/365 × days × amount in double arithmetic, with round giving two
 * decimals. generateDayDayRepays turns that into one Repay per period, and generateDayDayRepay
 * returns a single interest figure.
 */
package com.dalvevel.shuqian.RepayCalculator.service;

import android.util.Log;

import com.dalvevel.shuqian.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BIAPPUtils {
    /**
     * 利息是放款起计息还是投资起计息
     * interest_begin_on_xxx
     */

    public static final String INTEREST_BEGIN_ON_INVEST = "interest_begin_on_invest";
    /**
     * interestBeginPoint is compared only against INTEREST_BEGIN_ON_INVEST, so any other string
     * takes the loan-based branch; a null value throws on equals.
     */
    public static final String INTEREST_BEGIN_ON_LOAN = "interest_begin_on_loan";

    /**
     * 月利息
     *
     * @param loan
     * @param monthInterestRate
     * @return
     */
    public static BigDecimal monthlyInterest(BigDecimal loan, BigDecimal monthInterestRate) {
        // For example, 10000 × 0.005 gives 50 of interest for one month.
        return loan.multiply(monthInterestRate, MoneyUtils.MATHCONTEXT);
    }

    public static BigDecimal interest(BigDecimal loan, BigDecimal dayInterestRate, int curNumber) {
        // Only the second multiply is given MoneyUtils.MATHCONTEXT; for example, 10000 × 0.0005 ×
        // 30 days gives 150.
        return loan.multiply(dayInterestRate)
                   .multiply(new BigDecimal(curNumber), MoneyUtils.MATHCONTEXT);
    }

    /**
     * 每月还款
     *
     * @param loan
     * @param monthInterestRate
     * @param amount
     * @param curNumber
     * @return
     */
    public static BigDecimal monthlyRepayment(BigDecimal loan, BigDecimal monthInterestRate,
                                              int amount, int curNumber) {
        BigDecimal interest = monthlyInterest(loan, monthInterestRate);
        // Every period but the last is interest-only. With loan 10000, rate 0.005 and amount 12,
        // curNumber 5 returns 50, while curNumber 12 returns 10050.
        return amount != curNumber ? interest : interest.add(loan, MoneyUtils.MATHCONTEXT);
    }

    public static List<Repay> generateDayDayRepays(double investMoney, Date investTime,
                                              double rate,
                                              Integer deadline, Integer defaultDayFeeRate,
                                              Date firstRepayTime, String interestBeginPoint) {
        // Missing dates default to the current time.
        if (investTime == null) {
            investTime = new Date();
        }
        if (firstRepayTime == null) {
            firstRepayTime = new Date();
        }
        List<Repay> irs = new ArrayList<Repay>();
        // Periods are numbered from 1 to deadline; a zero or negative deadline gives an empty
        // list, and a null one throws on unboxing.
        for (int i = 1; i <= deadline; i++) {
            Repay ir = new Repay();
            // 滞纳金默认为0
            ir.setDefaultInterest(0D);
            // All principal is repaid in the final period, and every earlier period carries 0.
            if (i == deadline){
                ir.setCorpus(investMoney);
            }else {
                ir.setCorpus(0.0);
            }

            // defaultDayFeeRate serves as each period's day count. Only the first period on the
            // invest basis is shortened, by the gap plus one: 30 days with a gap of 5 leaves 24.
            int days = defaultDayFeeRate;
            if (i == 1 && interestBeginPoint.equals(INTEREST_BEGIN_ON_INVEST)) {
                days -= (DateUtils.getGapCount(firstRepayTime, investTime) + 1);
            }
            Log.i("investMoneysss",""+round((rate/365) * days *investMoney, 2));
            // With rate 0.0365, 30 days and 10000 invested, this is 0.0001 × 30 × 10000 = 30.00.
            ir.setInterest(round((rate/365) * days *investMoney, 2));//利息
            ir.setLength(defaultDayFeeRate);//期限

            ir.setPeriod(i);//期数
            irs.add(ir);
        }
        return irs;
    }
    public static double generateDayDayRepay(double investMoney, Date investTime,
                                                   double rate,
                                                   Integer deadline, Integer defaultDayFeeRate,
                                                   Date firstRepayTime, String interestBeginPoint) {
        if (investTime == null) {
            investTime = new Date();
        }
        if (firstRepayTime == null) {
            firstRepayTime = new Date();
        }
        int days;
        if (interestBeginPoint.equals(INTEREST_BEGIN_ON_INVEST)) {
            // On the invest basis one day fewer than the gap is charged; a gap of 10 gives 9 days
            // here and 10 on the loan basis.
            days = DateUtils.getGapCount(firstRepayTime, investTime) - 1;
        } else {
            days = DateUtils.getGapCount(firstRepayTime, investTime);
        }
        Log.i("investMoneysss",rate+"/ 365*"+days+"* "+investMoney);
        Log.i("investMoneysss",""+round((rate/365) * days *investMoney, 2));
        return round((rate/365) * days *investMoney, 2);
    }

    public static double round(double v, int scale) {
        // A negative scale is rejected before any rounding happens.
        if (scale < 0) {
            throw new IllegalArgumentException("参数scale必须为整数或零!");
        }
        // Going through Double.toString rounds the shortest decimal form of the double, so
        // round(2.345, 2) gives 2.35 under HALF_UP.
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
