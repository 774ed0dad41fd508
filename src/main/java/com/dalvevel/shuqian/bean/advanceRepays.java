package com.dalvevel.shuqian.bean;

/**
 * What repaying a loan early costs.
 */
public class advanceRepays {
    public double corpus;
    public double interest;
    public double feeToInvestor;
    public double feeToSystem;
    public double repayFee;
}
