/*
 * Holds the figures for one repayment period: its number, day count, date, principal, interest,
 * late fee, fee, status and time. Every money field is rounded to two places half-up when set and
 * again when read, and each getter writes the rounded value back into the field. Reading a money
 * field before it has been set throws, because the null Double is unboxed for the BigDecimal
 * constructor. Unlike BIAPPUtils.round, rounding here starts from the double's exact binary value
 * rather than its printed form.
 */
package com.dalvevel.shuqian.RepayCalculator.service;

import java.math.BigDecimal;
import java.util.Date;

public class Repay{
    private Integer period; // 期数
    private Date repayDay; // 还款日
    private Double corpus; // 本金
    private Double interest; // 利息
    private Double defaultInterest; // 滞纳金
    /**
     * BIAPPUtils fills this with the per-period day count, not with the number of periods.
     */
    private Integer length; // 期限

    private Double fee; //费用
    private String status; //状态
    private Date time; //时间

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Double getFee() {
        // Re-rounding an already rounded value leaves it unchanged, so repeated reads are stable.
        fee = new BigDecimal(fee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return fee;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setFee(Double fee) {
        // The same setScale pattern is repeated for corpus, interest and defaultInterest below.
        this.fee = new BigDecimal(fee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getRepayDay() {
        return repayDay;
    }

    public void setRepayDay(Date repayDay) {
        this.repayDay = repayDay;
    }

    public Double getCorpus() {
        corpus = new BigDecimal(corpus).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return corpus;
    }

    public void setCorpus(Double corpus) {
        this.corpus = new BigDecimal(corpus).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public Double getInterest() {
        interest = new BigDecimal(interest).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return interest;
    }

    public void setInterest(Double interest) {
        this.interest = new BigDecimal(interest).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public Double getDefaultInterest() {
        defaultInterest = new BigDecimal(defaultInterest).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return defaultInterest;
    }

    public void setDefaultInterest(Double defaultInterest) {
        this.defaultInterest = new BigDecimal(defaultInterest).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    @Override
    public String toString() {
        // The fields are read directly, so unset values print as null instead of throwing as the
        // getters would.
        return "Repay [period=" + period + ", repayDay=" + repayDay + ", corpus=" + corpus + ", interest=" + interest
                + ", defaultInterest=" + defaultInterest + ", length=" + length + ", fee=" + fee + ", status="
                + status + ", time="
                + time + "]";
    }

}
