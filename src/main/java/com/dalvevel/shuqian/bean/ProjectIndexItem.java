package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectIndexItem implements Serializable{
	/**
	 * Same UID value as ProjectIndexItems. The class names differ, so the serialized form of one
	 * cannot be read as the other.
	 */
	private static final long serialVersionUID = -6919461967497580385L;
	public String id;// id
	public String BeginTime;
	public String name;// project name
	public double rate;// annual rate of return
	public double addRate;// extra rate
	public double myRatePercent;// extra rate as a percentage
	public double maxInvestMoney;// maximum investment amount
	public double minInvestMoney;// minimum investment amount
	public String loanType;// loan type
	public int deadline;// deadline
	public String riskLevel;// risk level
	public double allInvestsMoney;// cumulative investment amount
	public String repayTimeUnit;// repayment time unit
	public String repayPeriod;// repayment periods
	public String unPaidPeriod;// unpaid periods
	public String nextRepayDate;// next repayment date
	public double zrl;// annualized return
	public double premium;// bonus
	public String objectName;
	public double jd;// progress
	public double sybj;// remaining amount
	public String status;// status
	public String lastStrTime;// remaining time text
	/**
	 * milltime and milltimes are long, unlike the int investBeginTimeDiff.
	 */
	public long milltime;// time difference
	public long milltimes;// time difference
	public String type;// type
	public double loanMoney;// The amount of money
	public double allInvestsInterest;// projected accumulated gains
	public double cardinalNumber;
	public long userCount;
	public int investBeginTimeDiff;// seconds until investment opens
	public String investBeginTime;// investment start time
	/**
	 * The type and the field share the name loanAttrs. This is legal because types and variables
	 * live in separate namespaces; the List element type is the inner class below.
	 */
	public List<loanAttrs> loanAttrs;

	/**
	 * Lists only some of the fields.
	 */
	@Override
	public String toString() {
		return "ProjectIndexItem [id="
				+ id
				+ ",myRatePercent="+myRatePercent
				+ ",maxInvestMoney="+maxInvestMoney
				+",rate="+rate+",zrl="+zrl
				+",nextRepayDate="+nextRepayDate+",repayPeriod="+repayPeriod+", unPaidPeriod="+unPaidPeriod
				+ ",name="
				+ name
				+ ",  premium=" + premium+",objectName="+objectName
				+", loanMoney="+loanMoney
				+", riskLevel="+riskLevel
				+", deadline="+deadline+", jd="+jd+", lastStrTime="+lastStrTime
				+", myRatePercent="+myRatePercent+", sybj="+sybj+", status="+status+", minInvestMoney="+minInvestMoney+", addRate="+addRate+", loanType="+loanType
				+", repayTimeUnit="+repayTimeUnit+", investBeginTimeDiff="+investBeginTimeDiff+", investBeginTime="+investBeginTime
				+ "]";
	}

	/**
	 * Non-static inner class, so serializing one also writes the enclosing ProjectIndexItem.
	 */
	public class loanAttrs implements Serializable{
		public String id;
		public String name;
		public String description;
	}

	/**
	 * 返回格式化的预售剩余时间
	 */
	public String getInvestBeginTimeDiffString(int investBeginTimeDiff) {
		String retStr = "";
		int h, m, s;
		int leftSeconds = investBeginTimeDiff;
		if (leftSeconds > 0) {
			h = (int) Math.floor(leftSeconds / (60 * 60));
			m = (int) Math.floor((leftSeconds - h * (60 * 60)) / 60);
			s = (int) Math.floor((leftSeconds - h * (60 * 60) - m * 60) % 60);
			String hstr = h < 10 ? "0" + h : h + "";
			String mstr = m < 10 ? "0" + m : m + "";
			String sstr = s < 10 ? "0" + s : s + "";
			retStr = hstr + ":" + mstr + ":" + sstr;
		}
		return retStr;
	}

	/**
	 * 返回格式化的预售剩余时间
	 */
	public String getInvestBeginTimeDiffString() {
		String retStr = "";
		int h, m, s;
		int leftSeconds = investBeginTimeDiff;
		if (leftSeconds > 0) {
			h = (int) Math.floor(leftSeconds / (60 * 60));
			m = (int) Math.floor((leftSeconds - h * (60 * 60)) / 60);
			s = (int) Math.floor((leftSeconds - h * (60 * 60) - m * 60) % 60);
			String hstr = h < 10 ? "0" + h : h + "";
			String mstr = m < 10 ? "0" + m : m + "";
			String sstr = s < 10 ? "0" + s : s + "";
			retStr = hstr + ":" + mstr + ":" + sstr;
		}
		return retStr;
	}
}
