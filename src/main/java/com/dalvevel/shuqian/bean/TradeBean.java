/*
 * Wraps a list of cash-flow rows. Only the rows are Serializable, so a single TradeItem can be
 * passed on but the page wrapper cannot.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the account's cash flow.
 */
public class TradeBean {

    public List<TradeItem> data;

    public static class TradeItem implements Serializable {
        public String type;
        public String typeInfo;
        public String moneyStr;
        public String time;
        public String balance;
        public String frozenMoney;
        public String detail;
    }
}
