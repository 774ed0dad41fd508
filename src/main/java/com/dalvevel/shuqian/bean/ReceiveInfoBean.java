/*
 * Carries a coupon id and a receive flag. Each setter returns this so calls can be chained, and
 * the public fields can also be read or written directly.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

/**
 * @Title: ReceiveInfoBean.java
 * @Package com.dalvevel.shuqian.bean
 * @Description: coupon receive information
 */
public class ReceiveInfoBean implements Serializable {
    public boolean receiveFlag;
    public String cardCouponId;// coupon id
    public String getCardCouponId() {
        return cardCouponId;
    }
    public ReceiveInfoBean setCardCouponId(String cardCouponId) {
        this.cardCouponId = cardCouponId;
        return this;
    }
    public boolean isReceiveFlag() {
        return receiveFlag;
    }
    public ReceiveInfoBean setReceiveFlag(boolean receiveFlag) {
        this.receiveFlag = receiveFlag;
        return this;
    }
}
