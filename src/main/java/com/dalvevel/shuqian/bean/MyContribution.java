package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

public class MyContribution {
    public int curPage;
    public List<DonationSub> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;

    /**
     * Needs an enclosing MyContribution. loanMoney and minInvestMoney are boxed Double and may be
     * null, and unboxing a null to double throws NullPointerException.
     */
    public class DonationSub implements Serializable {
        public double donationTotalMoney;// total donated amount
        public Double loanMoney;// amount of money borrowed
        public String loanName;// project name
        public String description;
        public double sumLoanMoney;// total loan amount
        public String loanId;// project id
        public String customPicture;// image
        public String realName;
        public Double minInvestMoney;// minimum investment
        public double residueMoney;// remaining amount
        public String lastStrTime;// remaining time text
        public double jd;// progress
    }

}
