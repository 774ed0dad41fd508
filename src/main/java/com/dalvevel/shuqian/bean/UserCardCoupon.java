/*
 * Carries a coupon the user holds as plain public fields: the coupon's own terms, then the record
 * of this user holding it. Being Serializable it can be passed whole, and
 * investCardCouponBean.investCardCoupon extends it with a checked flag.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

/**
 * A coupon the user holds.
 */
public class UserCardCoupon implements Serializable {

    public String cardCouponId;
    public String cardCouponName;
    public double cardCouponMoney;
    public double minInvestMoney;
    public String minInvestTerm;
    /**
     * A boxed Integer, so it stays null when unset, unlike the double amounts above, which default
     * to 0.
     */
    public Integer grantFlag;
    public String endDate;
    public String customerType;


    public String userCardCouponId;// 用户所持有的加息卡ID
    public String userId;// 用户ID
    public String receiveDate;// 领取时间
    public String createDate;// 创建时间
    public String createUserId;// 创建人ID
    public String updateDate;// 更新时间
    public String updateUserId;// 更新人ID
    public Integer state;// 状态：0-未使用；1-已使用；2-已过期


    @Override
    public String toString() {
        // String concatenation prints any unset reference field as "null"; the double amounts
        // print in Java's double form, e.g. 100.0.
        return "UserCardCoupon{" +
                "userCardCouponId='" + userCardCouponId + '\'' +
                ", userId='" + userId + '\'' +
                ", state=" + state +
                ", receiveDate='" + receiveDate + '\'' +
                ", createDate='" + createDate + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", updateUserId='" + updateUserId + '\'' +
                ", cardCouponId='" + cardCouponId + '\'' +
                ", cardCouponName='" + cardCouponName + '\'' +
                ", cardCouponMoney='" + cardCouponMoney + '\'' +
                ", minInvestMoney='" + minInvestMoney + '\'' +
                ", minInvestTerm='" + minInvestTerm + '\'' +
                ", grantFlag=" + grantFlag +
                ", customerType='" + customerType + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
