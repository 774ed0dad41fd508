package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectDetailBean implements Serializable {
	public String id;// item no
	public double seqNum;
	public String name; // project name
	public double rate; // annualized return
	public double myRatePercent; // extra rate percent
	public double maxInvestMoney;// maximum investment
	public double feeOnRepay;
	/**
	 * unPaidPeriod and repayPeriod are Strings here, whereas RepayRoadmap.unPaidPeriod is a
	 * double.
	 */
	public String unPaidPeriod; // unpaid periods
	public double deposit; // deposit
	public String objectName;
	public String repayPeriod; // repayment periods
	public String repayTimeUnit; // repayment time unit
	public String nextRepayDate; // next repayment date
	public String verifyTime; // review date
	public String interestBeginTime;
	public String repayType; // repayment type
	public String loanType; // loan type
	public String description; // project introduction
	public String loanPurpose; // use of funds
	public String customPicture;
	public int deadline; // deadline
	public String contractType;
	public double loanMoney; // loan amount
	public double minInvestMoney; // minimum investment
	public String lastStrTime; // remaining time text
	public double jd; // progress
	public String verified; // review status
	public String verifyMessage;
	public String investBeginTime;
	/**
	 * Read by getInvestBeginTimeDiffString below.
	 */
	public int investBeginTimeDiff; // seconds until investment opens
	public double zrl; // annualized return
	public double addRate; // extra rate
	public double money; // money
	public double sybj; // remaining amount
	public String status; // status
	public String businessType;
	public String riskLevel; // risk level
	public String commitTime;// submission time
	public float cardinalNumber;
	public String expectTime; // expected repayment date
	public String queryType;
	public String guaranteeCompanyName;
	public List<FollowUps> followUps;
	public double investorFeeRate;
	public String guaranteeCompanyDescription;
	public double loanGuranteeFee;
	public String companyDescription;
	public String guaranteeInfoDescription;
	public RepayRoadmap repayRoadmap;


	public class FollowUps implements Serializable{
        public String result;
        public String content;
        public String id;
        public String createTime;
        public String userId;
        public String loanId;
    }

	public class RepayRoadmap implements Serializable {
		/**
		 * A fixed UID keeps serialized instances readable after field changes. The outer class and
		 * FollowUps declare none, so theirs is computed from the class shape.
		 */
		private static final long serialVersionUID = -8149243600857760606L;
        public double paidCorpus;// paid principal
		public double unPaidCorpus;// unpaid principal
		public double paidInterest;// paid interest
		public double paidFee;
		public double unPaidFee;// unpaid fee
		public double paidDefaultInterest;// paid default interest
		public double unPaidInterest;
		public double unPaidDefaultInterest;// unpaid default interest
		public boolean feePlus;
		public int paidPeriod;// paid periods
		public double unPaidPeriod;// unpaid periods
	}

	/**
	 * Formats investBeginTimeDiff seconds as hh:mm:ss; for example, 3725 gives "01:02:05". Hours
	 * do not wrap at 24, so 90000 gives "25:00:00", and 100 hours or more print three digits. Zero
	 * or a negative value gives "".
	 */
	public String getInvestBeginTimeDiffString() {
		String retStr = "";
		int h, m, s;
		int leftSeconds = investBeginTimeDiff;
		if (leftSeconds > 0) {
			// int division already truncates, so floor only converts the result through double and
			// back.
			h = (int) Math.floor(leftSeconds / (60 * 60));
			m = (int) Math.floor((leftSeconds - h * (60 * 60)) / 60);
			// After hours and minutes are subtracted the remainder is already below 60, so % 60
			// leaves it unchanged.
			s = (int) Math.floor((leftSeconds - h * (60 * 60) - m * 60) % 60);
			// Pads single digits with a leading zero.
			String hstr = h < 10 ? "0" + h : h + "";
			String mstr = m < 10 ? "0" + m : m + "";
			String sstr = s < 10 ? "0" + s : s + "";
			retStr = hstr + ":" + mstr + ":" + sstr;
		}
		return retStr;
	}
}
