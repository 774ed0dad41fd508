package com.dalvevel.shuqian.bean;

import java.util.List;

/**
 * 我的投资
 *
 */
public class MyInvestBean {
	/**
	 * Paged investment list. data stays null until assigned, because it has no initializer.
	 */
	public int curPage;
	public List<InvestItem> data;
	public int limit;
	public int maxPage;
	public int maxSize;
	public int size;
	public int start;

	/**
	 * Non-static inner class, so it is tied to an enclosing MyInvestBean instance.
	 */
	public class InvestItem {
		public float jd;// progress
		public double zrl;// annualized return
		public float rate;
		public double addRate;
		public double minInvestMoney;// minimum investment
		public String deadline;// deadline
		public float ratePercent;
		public String lastStrTime;// remaining time text
		public String nextRepayDate;
		public double money;
		public boolean isAutoInvest;// whether invested automatically
		public String objectName;
		public int investBeginTimeDiff;
		public String investBeginTime;
		/**
		 * unpaidMoney and unPaidMoney differ only in case and are distinct fields.
		 */
		public double unpaidMoney;
		public double investMoney;// investment amount
		public String repayWay;// repayment way
		public double paidMoney;// paid amount
		public double unPaidMoney;// unpaid amount
		public double residueMoney;// remaining amount
		public String id;
		public double loanMoney;
		public String baoQuanNum;
		public String loanId;
		public String loanName;
		public RepayRoadmap repayRoadmap;


		/**
		 * This RepayRoadmap is a separate type from the RepayRoadmap classes in MyBorrowBean and
		 * ProjectDetailBean. It has a different field set, and instances are not interchangeable.
		 */
		public class RepayRoadmap{
			public boolean  feePlus;
            public double unPaidFee; // unpaid fee
            public double paidFee;  // paid fee
            /**
             * unPaidPeriod is a double while paidPeriod is an int.
             */
            public double unPaidPeriod; // unpaid periods
            public int paidPeriod; // paid periods
            public String nextRepayDate; // next repayment date
            public double nextRepayFee; // next repayment fee
            public double nextRepayCorpus; // next repayment principal
            public double nextRepayInterest; // next repayment interest
            public double nextRepayDef; // next repayment penalty
            public double unPaidCorpus; // unpaid principal
            public double paidCorpus; // paid principal
            public double unPaidDefaultInterest; // unpaid default interest
            public double unPaidInterest; // unpaid interest
            public double paidInterest; // paid interest
            public double paidDefaultInterest; // paid default interest
            public double unPaidMoney; // unpaid amount
            public double paidMoney; // paid amount
}


	}
}
