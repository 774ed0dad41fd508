package com.dalvevel.shuqian.bean;

/**
 * The fee for a recharge or withdrawal and the money that goes with it.
 */
public class CalculateFeeBean {
    private String fee;
    private String money;

    public String getFee() {
        return fee;
    }

    public String getMoney() {
        return money;
    }
}
