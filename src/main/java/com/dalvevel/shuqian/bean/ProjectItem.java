package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this walks into loan, type and every list element, so each of those objects must be
 * Serializable as well.
 */
public class ProjectItem implements Serializable {
	public ProjectDetailBean loan; // project details
	public List<LoanRepay> loanRepays; // repayment list
	public List<InvestRecordItem> invests;// investment records
	public TypeBean type;
	public List<BannerBean> loanInfoPics;
	public List<BannerBean> guaranteeInfoPics;

	public class LoanRepay implements Serializable {
		public String time; // time
		public double corpus; // principal to repay
		public double interest; // interest to repay
		public double fee; // management fee
		public String status; // state
		public double defaultInterest; // default interest
		public int period; // period number
		public int length; // total periods
		public String repayDay; // repayment day
	}

	public class InvestRecordItem implements Serializable {
		/**
		 * Among the inner classes here, only InvestRecordItem fixes its UID; the others get one
		 * computed from their class shape.
		 */
		private static final long serialVersionUID = -2776806632020676695L;
		public String id;// investment record id
		public String time; // investment time
		public String userId;
		/**
		 * investMoney is a String while money is a double, so parse it before doing arithmetic.
		 */
		public String investMoney; // investment amount
		public boolean isAutoInvest; // whether invested automatically
		public double money;
		public float rate; // annual rate
		public String status; // status
		public String userName;

		@Override
		public String toString() {
			return "InvestRecordItem [id=" + id + ", investMoney="
					+ investMoney + ", isAutoInvest=" + isAutoInvest
					+ ", money=" + money + ", rate=" + rate + ", status="
					+ status + ", time=" + time + ", userId=" + userId
					+ ", userName=" + userName + "]";
		}

	}

	public class TypeBean implements Serializable {
		public String id;
		public String name;
		public String description;
		public String interestType;
		public String repayType;
		public int repayTimePeriod;
		public String repayTimeUnit;
		/**
		 * repaTimePeriod and repayTimePeriod are separate fields. Setting one leaves the other at
		 * 0.
		 */
		public int repaTimePeriod;
		public String interestPoint;

	}
}
