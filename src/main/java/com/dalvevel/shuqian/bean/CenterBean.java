/*
 * Holds user-center account data: verified and unverified name and ID card, balances and earnings,
 * donation and repay roles, risk-assessment state and investment limits. Most amounts are strings,
 * while balance is a nullable Double and investFlag a boolean. Setters for advanceRepayRole and
 * the assessment and limit fields return this for chaining; every other setter returns void.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

public class CenterBean implements Serializable {

    private static final long serialVersionUID = -3547274636168613291L;

    private String realName;                    //姓名
    private String idCard;                      //身份证号
    /**
     * Unverified name and ID card are kept separate from realName and idCard, so both pairs can be
     * held at once.
     */
    private String realNameUnVerified;
    private String idCardUnVerified;
    /**
     * As a Double wrapper it can be null; unboxing a null value into a double throws a
     * NullPointerException.
     */
    private Double balance;                     //余额本金（后台自定义）
    /**
     * The field name balcance is spelled this way, and its getter and setter follow the same
     * spelling.
     */
    private String balcance;                    //可用余额
    private String dsje;                        //待收金额
    private String frozen;                      //冻结
    private String myAllInvestsInterest;        //待收收益
    private String mySum;                       //累计收益
    private String myInvestsInterest;              //总资产
    private String keWithDraw;
    private String userRoleDonation;           //捐款
    /**
     * Starts as the string "0" rather than null, so reading it before any set gives "0".
     */
    private String balcanceYeepay = "0";        //易宝余额
    private String firstAssessmentFlag;         //0:未做风测，1:已做风测
    private String investorType;                //投资人类型 01:普通投资人()02:高级投资人(可投百万)
    /**
     * maxAssessment and maxInvestMoney are two separate limits, both held as strings and never
     * parsed here.
     */
    private String maxAssessment;               //最大投资额度
    private String maxInvestMoney;              //等级最大投资额度
    private String assessmentNum;               //风险测评段所得总数
    /**
     * Stored as a boolean; it reads false until set.
     */
    private boolean investFlag;                 //是否可以投资：0否；1是
    private String advanceRepayRole;

    public String getUserRoleDonation() {
        return userRoleDonation;
    }

    public String getAdvanceRepayRole() {
        return advanceRepayRole;
    }

    public CenterBean setAdvanceRepayRole(String advanceRepayRole) {
        this.advanceRepayRole = advanceRepayRole;
        return this;
    }

    /**
     * Starts with a capital S and returns void, unlike the chaining setters in this class.
     */
    public void SetUserRoleDonation(String userRoleDonation){
        this.userRoleDonation = userRoleDonation;
    }

    public String getBalcance() {
        return balcance;
    }

    public void setBalcance(String balcance) {
        this.balcance = balcance;
    }

    public String getDsje() {
        return dsje;
    }

    public void setDsje(String dsje) {
        this.dsje = dsje;
    }

    public String getFrozen() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    public String getMyInvestsInterest() {
        return myInvestsInterest;
    }

    public void setMyInvestsInterest(String myInvestsInterest) {
        this.myInvestsInterest = myInvestsInterest;
    }

    public String getMySum() {
        return mySum;
    }

    public void setMySum(String mySum) {
        this.mySum = mySum;
    }

    public String getMyAllInvestsInterest() {
        return myAllInvestsInterest;
    }

    public void setMyAllInvestsInterest(String myAllInvestsInterest) {
        this.myAllInvestsInterest = myAllInvestsInterest;
    }

    public String getBalcanceYeepay() {
        return balcanceYeepay;
    }

    public void setBalcanceYeepay(String balcanceYeepay) {
        this.balcanceYeepay = balcanceYeepay;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealNameUnVerified() {
        return realNameUnVerified;
    }

    public void setRealNameUnVerified(String realNameUnVerified) {
        this.realNameUnVerified = realNameUnVerified;
    }

    public String getIdCardUnVerified() {
        return idCardUnVerified;
    }

    public void setIdCardUnVerified(String idCardUnVerified) {
        this.idCardUnVerified = idCardUnVerified;
    }

    /**
     * May return null, as balance has no default.
     */
    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public String getKeWithDraw() {
        return keWithDraw;
    }

    public void setKeWithDraw(String keWithDraw) {
        this.keWithDraw = keWithDraw;
    }

    public String getFirstAssessmentFlag() {
        return firstAssessmentFlag;
    }

    /**
     * Returns this, so several assessment fields can be set in one chained expression.
     */
    public CenterBean setFirstAssessmentFlag(String firstAssessmentFlag) {
        this.firstAssessmentFlag = firstAssessmentFlag;
        return this;
    }

    public String getInvestorType() {
        return investorType;
    }

    public CenterBean setInvestorType(String investorType) {
        this.investorType = investorType;
        return this;
    }

    public String getMaxInvestMoney() {
        return maxInvestMoney;
    }

    public CenterBean setMaxInvestMoney(String maxInvestMoney) {
        this.maxInvestMoney = maxInvestMoney;
        return this;
    }

    public String getAssessmentNum() {
        return assessmentNum;
    }

    public CenterBean setAssessmentNum(String assessmentNum) {
        this.assessmentNum = assessmentNum;
        return this;
    }

    /**
     * Boolean getter named with is, following bean naming for boolean fields.
     */
    public boolean isInvestFlag() {
        return investFlag;
    }

    public CenterBean setInvestFlag(boolean investFlag) {
        this.investFlag = investFlag;
        return this;
    }

    public String getMaxAssessment() {
        return maxAssessment;
    }

    public CenterBean setMaxAssessment(String maxAssessment) {
        this.maxAssessment = maxAssessment;
        return this;
    }
}
