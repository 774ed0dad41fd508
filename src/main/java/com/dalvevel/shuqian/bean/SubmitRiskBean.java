/*
 * Holds the result of submitting a risk assessment: an investor type, assessment counts, two flags
 * and an upper investment amount. Every setter returns this, so a result can be filled in one
 * chained expression, and all fields except none are public.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

/**
 * @Title: SubmitRiskBean.java
 * @Package com.dalvevel.shuqian.bean
 * @Description: risk assessment submission result
 */
public class SubmitRiskBean implements Serializable {
    public String investorType;
    /**
     * assessmentNum and maxAssessment are plain ints that default to 0, and no code here relates
     * one to the other.
     */
    public int assessmentNum;
    public boolean investFlag;
    /**
     * This is kept as a String, so callers must parse it before comparing it with numeric amounts.
     */
    public String maxInvestMoney;
    public int maxAssessment;
    public boolean firstAssessmentFlag;

    public String getInvestorType() {
        return investorType;
    }

    public SubmitRiskBean setInvestorType(String investorType) {
        this.investorType = investorType;
        return this;
    }

    public int getAssessmentNum() {
        return assessmentNum;
    }

    public SubmitRiskBean setAssessmentNum(int assessmentNum) {
        this.assessmentNum = assessmentNum;
        return this;
    }

    public boolean isInvestFlag() {
        return investFlag;
    }

    public SubmitRiskBean setInvestFlag(boolean investFlag) {
        this.investFlag = investFlag;
        return this;
    }

    public String getMaxInvestMoney() {
        return maxInvestMoney;
    }

    public SubmitRiskBean setMaxInvestMoney(String maxInvestMoney) {
        this.maxInvestMoney = maxInvestMoney;
        return this;
    }

    public int getMaxAssessment() {
        return maxAssessment;
    }

    public SubmitRiskBean setMaxAssessment(int maxAssessment) {
        this.maxAssessment = maxAssessment;
        return this;
    }

    public boolean isFirstAssessmentFlag() {
        return firstAssessmentFlag;
    }

    public SubmitRiskBean setFirstAssessmentFlag(boolean firstAssessmentFlag) {
        this.firstAssessmentFlag = firstAssessmentFlag;
        return this;
    }
}
