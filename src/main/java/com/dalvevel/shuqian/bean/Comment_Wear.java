/*
 * Holds one page of listing data: paging counters, a list of CommentWear project entries and a
 * list of Wdata donation entries.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

public class Comment_Wear {




    public int curPage;

    public List<CommentWear> data;

    public List<Wdata> wdata;

    public int limit;

    public int maxPage;

    public int maxSize;

    public int size;

    public int start;

    public class CommentWear implements Serializable{
        public double addRate;
        public double cardinalNumber;
        public String customPicture;
        public int deadline;
        public String description;
        public String id;
        public String investBeginTime;
        public int investBeginTimeDiff;
        public double jd;
        public String lastStrTime;
        public double loanMoney;
        public String loanType;
        public double minInvestMoney;
        public double myRatePercent;
        public String name;
        public String objectName;
        public String publicLoanDesc;
        public String realName;
        public String status;
        public double sybj;
        public String type;

        /**
         * Turns the seconds difference into h:m:s with no zero padding, and returns an empty
         * string when the difference is zero or less. For example, 3725 gives hour 1, minute
         * (3725-3600)/60 = 2 and second 5, which is "1:2:5". Integer division already truncates,
         * so Math.floor changes nothing.
         */
        public String getInvestBeginTimeDiffString() {
            String value = "";
            if (investBeginTimeDiff > 0) {
                int hour = (int) Math.floor(investBeginTimeDiff / 3600);

                int minute = (int) Math.floor((investBeginTimeDiff - hour * 60 * 60) / 60);

                int second = (int) Math.floor((investBeginTimeDiff - hour * 60 * 60 - minute * 60) % 60);

                value = hour + ":" + minute + ":" + second;
            }
            return value;
        }
    }


        /**
         * One donation record: giver, recipient, amount and the loan description.
         */
        public class Wdata implements Serializable{
        public String DonationRecipientPeople;
        public double LoveDonationAomunt;
        public String LoveDonationPeople;
        public String publicLoanDesc;
    }





}
