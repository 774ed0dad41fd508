package com.dalvevel.shuqian.bean;

import java.util.List;

/**
 * @Title: MyBorrowBean.java
 * @Package com.dalvevel.shuqian.bean
 * @Description: my borrowings
 */
public class MyBorrowBean {
    /**
     * Paged result. data has no initializer, so it stays null until assigned.
     */
    public int curPage;
    public List<BorrowItem> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;

    /**
     * Non-static inner class, so each BorrowItem holds a reference to its MyBorrowBean and must be
     * created from an instance of it.
     */
    public class BorrowItem {
        public double loanMoney;
        public String baoQuanNum;
        public String id;
        public String loanId;
        public String loanName;
        public String loanRealUser;
        /**
         * jd, rate and ratePercent are float while zrl and addRate are double. Mixing them widens
         * to double and can expose float rounding.
         */
        public float jd;// progress
        public double zrl;// annualized return
        public float rate;
        public double addRate;
        public double minInvestMoney;// minimum investment
        /**
         * deadline is a String here, unlike the int deadline in ProjectDetailBean.
         */
        public String deadline;// deadline
        public float ratePercent;
        public String lastStrTime;// remaining time text
        public String nextRepayDate;
        public String completeTime;// completion time
        public double money;
        public boolean isAutoInvest;// whether invested automatically
        public String objectName;
        public int investBeginTimeDiff;
        public String investBeginTime;
        public String name;// name
        /**
         * Field names are case-sensitive, so unpaidMoney here and unPaidMoney below are two
         * separate fields with separate values.
         */
        public double unpaidMoney;
        public double investMoney;// investment amount
        public String repayTimeUnit;// repayment time unit
        public String booleanFee;
        public String repayAllInterest;// total repayment interest
        public double repayAllFee;// total repayment fee
        public String repayWay;// repayment way
        public String advanceDefaultInterest;// advance repayment penalty
        public double unPaidMoney;// unpaid amount
        public double paidMoney; // paid amount
        public double residueMoney;// remaining amount
        public RepayRoadmap repayRoadmap;


        /**
         * Nested one level deeper, so a RepayRoadmap needs an enclosing BorrowItem instance.
         */
        public class RepayRoadmap{
            public double nextRepayMoney;// next repayment amount
            public double nextRepayInterest;// next repayment interest
            public double nextRepayCorpus;// next repayment principal
            public double nextRepayPlatInterest;// next repayment platform fee
            public double nextRepayDef;// next repayment penalty
            public double repayInterest;// repayment interest
            public double repayCorpus;// repayment principal
            public double repayMoney;
            public double nextRepayFee;// next repayment fee
            public double repayDefaultInterest;// repayment default interest


            public double paidCorpus;// paid principal
            public double paidInterest;// paid interest
            public double paidFee;// paid fee
            public double paidDefaultInterest;// paid default interest
            public double paidMoney;// paid amount
            /**
             * paidPeriod is an int but unPaidPeriod is a double, so any sum of the two is a
             * double.
             */
            public int paidPeriod;// paid periods

            public double unPaidCorpus;// unpaid principal
            public double unPaidInterest;// unpaid interest
            public double unPaidFee;// unpaid fee
            public double unPaidDefaultInterest;// unpaid default interest
            public double unPaidMoney;// unpaid amount
            public double unPaidPeriod;// unpaid periods
            public String nextRepayDate;
            public String repayId;
            public String repayStatus;
            public boolean feePlus;
            public boolean booleanRepayDate;
            public double nextRepayDefaultInterest;
        }


    }
}
