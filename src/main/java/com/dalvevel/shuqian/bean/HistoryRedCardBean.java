/*
 * Wraps one page of history coupons under page. HistoryUserCardCoupon adds nothing to
 * UserCardCoupon, so its entries carry the same fields under a distinct type.
 */
package com.dalvevel.shuqian.bean;

import java.util.List;

/**
 * 历史红包列表bean
 */

public class HistoryRedCardBean {

    public HistoryRedCardBeans page;

    public class HistoryRedCardBeans {

        public int curPage;

        public List<HistoryUserCardCoupon> data;

        public int limit;

        public int maxPage;

        public int maxSize;

        public int size;

        public int start;

    }

    public class HistoryUserCardCoupon extends UserCardCoupon {
    }
}
