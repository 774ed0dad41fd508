package com.dalvevel.shuqian.bean;

import java.util.Date;

/**
 * @Title: Repayplan.java
 * @Package com.dalvevel.shuqian.bean
 * @Description: repayment plan
 */
 
public class Repayplan{

	public String id; // id
	public String remark; // remarks
	/**
	 * Date is mutable, so changing the object held here changes it for every holder of the same
	 * reference.
	 */
	public Date realLoanerTime; // arrival time
	public User user; // user
	public String realname; // real name
	public String repayWay;
	/**
	 * The amounts and periods are boxed types and may be null. Unboxing a null throws
	 * NullPointerException.
	 */
	public Double fee; // the fee
	public String time; // time
	public String repayDay; // repayment day
	public Integer period; // period number
	public Integer length; // total periods
	public String status;
	public Double corpus; // principal
	public Double interest; // interest for this period
	public Double defaultInterest; // default interest
	public Double platInterest;// platform interest
	public Double totalMoney;
}
