package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @Title: RedpacketBean.java
 * @Package com.dalvevel.shuqian.bean
 * @Description: coupon data
 */
public class RedpacketBean implements Serializable {
    /**
     * The lists are declared as ArrayList, not List, so any value assigned must be an ArrayList.
     */
    public ArrayList<CardCouponActList> cardCouponActList;
    public ReceiveInfo receiveInfo;
    public ArrayList<UserCardCouponList> userCardCouponList;

    /**
     * Static nested class, so it can be created without a RedpacketBean, unlike the inner classes
     * below.
     */
    public static class CardCouponActList implements Serializable {
        public String userCardCouponId; // id
        public String userId; // user id
        public String createUserId; // created by
        public String createDate; // creation date
        public String updateUserId; // updated by
        public String updateDate; // update time
        public ArrayList<CardCoupon> cardCoupons;
        /**
         * Boxed Integer, null when unset. Unboxing a null to int throws NullPointerException.
         */
        public Integer state; // status
        public String endDate; // expiration date
        public String receiveDate;
    }

    public class UserCardCouponList implements Serializable {
        public String userCardCouponId; // id
        public String userId; // user id
        public Integer state; // coupon status
        public String receiveDate; // receiving date
        public String createUserId; // created by
        public String createDate; // creation date
        public String updateUserId; // updated by
        public String updateDate; // update time
        public CardCoupon cardCoupon; // coupon
    }

    /**
     * coupon detail
     */
    public class CardCoupon implements Serializable {
        public String cardCouponId; // coupon id
        public String cardCouponName; // coupon name
        /**
         * BigDecimal.equals also compares scale, so 10.0 and 10.00 are not equal. Use compareTo
         * when checking amounts.
         */
        public BigDecimal minInvestMoney; // minimum amount of investment
        public BigDecimal cardCouponMoney; // coupon amount
        public Integer customerType; // customer type
        public Integer minInvestTerm;
        public Integer effectiveDate; // term of validity
        public Integer grantFlag; // grant flag
        public String createUserId; // created by
        public String createDate; // creation date
        public String updateUserId; // updated by
        public String updateDate; // update time
    }

    /**
     * coupon detail with activity name
     */
    public class CardCoupons implements Serializable {
        public String activityName;
        public String cardCouponId; // coupon id
        public String cardCouponName; // coupon name
        public BigDecimal minInvestMoney; // minimum amount of investment
        public BigDecimal cardCouponMoney; // coupon amount
        public Integer customerType; // customer type
        public Integer minInvestTerm;
        public Integer effectiveDate; // term of validity
        public Integer grantFlag; // grant flag
        public String createUserId; // created by
        public String createDate; // creation date
        public String updateUserId; // updated by
        public String updateDate; // update time
    }

    /**
     * coupon receive information
     */
    public class ReceiveInfo implements Serializable {
        public boolean receiveFlag;
        public String cardCouponId;// coupon id

        public String getCardCouponId() {
            return cardCouponId;
        }

        public ReceiveInfo setCardCouponId(String cardCouponId) {
            this.cardCouponId = cardCouponId;
            return this;
        }
    }
}
