/*
 * Holds a lending ranking summary: a rank string, three numeric totals, and a list of entries that
 * each pair a name with an invested amount. Every setter returns this, so values can be chained in
 * one expression. The fields are also public and can be set directly.
 */
package com.dalvevel.shuqian.bean;

import java.util.List;

public class LendListBean {
	 public String loanRank;
	 public double loanCount;
	 public double interest;
	 public double loanAmount;
	 public List<LendListItemBean> rankList;
	public List<LendListItemBean> getRankList() {
		return rankList;
	}
	public LendListBean setRankList(List<LendListItemBean> rankList) {
		this.rankList = rankList;
		return this;
	}
	public double getInterest() {
		return interest;
	}
	public LendListBean setInterest(double interest) {
		this.interest = interest;
		return this;
	}

	/**
	 * 借款金额
	 */
	public double getLoanAmount() {
		return loanAmount;
	}

	public LendListBean setLoanAmount(double loanAmount) {
		this.loanAmount = loanAmount;
		return this;
	}

	/**
	 * 出借数量
	 */
	public double getLoanCount() {
		return loanCount;
	}

	public LendListBean setLoanCount(double loanCount) {
		this.loanCount = loanCount;
		return this;
	}
	public String getLoanRank() {
		return loanRank;
	}
	public LendListBean setLoanRank(String loanRank) {
		this.loanRank = loanRank;
		return this;
	}
	/**
	 * This is a non-static inner class, so creating one outside this class needs an enclosing
	 * LendListBean instance.
	 */
	public class LendListItemBean {
		 public double investMoney;
		 public String realName;
	}
}
