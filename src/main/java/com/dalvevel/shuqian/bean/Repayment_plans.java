package com.dalvevel.shuqian.bean;

import java.util.List;

/**
 * @Title: Repayment_plans.java
 * @Package com.dalvevel.shuqian.bean
 * @Description: repayment plan + advance repayment
 */

public class Repayment_plans {
	/**
	 * 正常还款
	 */
	public List<Repayplan> loanRepays;
	/**
	 * 提前还款
	 */
	public advanceRepays advanceRepay;
}
