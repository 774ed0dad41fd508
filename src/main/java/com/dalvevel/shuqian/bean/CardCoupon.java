/*
 * Holds one card coupon's terms: amount, minimum investment money and term, grant and effective
 * settings, customer type, creator and updater fields, and whether it has been received.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

/**
 * 红包(加息卡)
 */

public class CardCoupon implements Serializable{

    public String cardCouponId;
    public String cardCouponName;
    public double cardCouponMoney;
    public double minInvestMoney;
    public String minInvestTerm;
    /**
     * These Integer wrappers can be null when absent, unlike the primitive doubles above, which
     * default to 0.
     */
    public Integer grantFlag;
    public Integer effectiveDate;
    public Integer customerType;
    public String createUserId;
    public String createDate;
    public String updateUserId;
    public String updateDate;

    public boolean receiveFlag;
    public String cardCouponIds;

}
