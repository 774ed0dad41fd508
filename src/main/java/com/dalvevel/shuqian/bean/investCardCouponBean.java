package com.dalvevel.shuqian.bean;

import java.util.List;

/**
 * The coupons the user can use on an investment.
 */
public class investCardCouponBean {

    public List<investCardCoupon> investCardCouponList;

    public static class investCardCoupon extends UserCardCoupon {
        public boolean isCheck;

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
