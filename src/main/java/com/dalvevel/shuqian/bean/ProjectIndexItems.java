/*
 * Describes one project in a listing: its terms, funding progress, investor count, an optional
 * user and a list of attribute entries, plus a toString for logging. Two methods turn a count of
 * seconds into an HH:MM:SS countdown with the same arithmetic. One formats the investBeginTimeDiff
 * field and the other formats any value passed in.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectIndexItems implements Serializable {

    /**
     * Declaring this explicitly stops Java serialization from deriving a version from the class
     * shape. Adding or removing fields keeps the same version unless this number is edited.
     */
    public static final long serialVersionUID = -6919461967497580385L;
    public String id;// id
    public String BeginTime;
    public String name;// project name
    public double myRatePercent;// extra rate as a percentage
    public double addRate;// extra rate
    public double minInvestMoney;// minimum investment amount
    public String loanType;// loan type
    /**
     * This is a boxed Integer, so it can be null; toString then prints null rather than throwing.
     */
    public Integer deadline;// deadline
    public double allInvestsMoney;// cumulative investment amount
    public String repayTimeUnit;// repayment time unit
    public String objectName;
    public double jd;// progress
    public double sybj;// remaining amount
    public String status;// status
    public String lastStrTime;// remaining time text
    public long milltime;// time difference
    public long milltimes;// time difference
    public String type;// type
    public double loanMoney;// The amount of money
    public double allInvestsInterest;// projected accumulated gains
    public double cardinalNumber;
    public long userCount;// number of investors
    public int investBeginTimeDiff;// seconds until investment opens
    public String investBeginTime;// investment start time
    public String customPicture;
    public String description;
    public String realName;


    public User user;
    /**
     * The field and the inner class below share the name loanAttrs. Java keeps field and type
     * names apart, so both still resolve.
     */
    public List<loanAttrs> loanAttrs;

    @Override
    public String toString() {
        return "ProjectIndexItem [id="
                + id
                + ",myRatePercent="+myRatePercent
                + ",name="
                + name
                +",objectName="+objectName
                +", loanMoney="+loanMoney
                +", deadline="+deadline
                +", jd="+jd
                +", lastStrTime="+lastStrTime
                +", myRatePercent="+myRatePercent
                +", sybj="+sybj
                +", status="+status
                +", minInvestMoney="+minInvestMoney
                +", addRate="+addRate
                +", loanType="+loanType
                +", investBeginTimeDiff="+investBeginTimeDiff
                +", investBeginTime="+investBeginTime
                + "]";
    }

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
        // The parameter shadows the field of the same name, so this variant ignores the object's
        // own investBeginTimeDiff.
        int leftSeconds = investBeginTimeDiff;
        // Zero or negative input skips formatting and returns the empty string.
        if (leftSeconds > 0) {
            // Integer division runs before Math.floor, so floor changes nothing. For 3725: h = 1,
            // m = (3725 - 3600) / 60 = 2, s = (125 - 120) % 60 = 5, giving 01:02:05.
            h = (int) Math.floor(leftSeconds / (60 * 60));
            m = (int) Math.floor((leftSeconds - h * (60 * 60)) / 60);
            s = (int) Math.floor((leftSeconds - h * (60 * 60) - m * 60) % 60);
            // Hours never wrap at 24 and are padded only up to two digits: 90000 seconds gives
            // 25:00:00 and 360000 gives 100:00:00.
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
