/*
 * Pairs a bank name with a bank number, both set by the constructor. The setters return this, so
 * updates can be chained.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

public class BankBean implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String bankNO;

    public BankBean(String name, String bankNO){
        this.name = name;
        this.bankNO = bankNO;
    }

    public String getBankNO() {
        return bankNO;
    }

    public BankBean setBankNO(String bankNO) {
        this.bankNO = bankNO;
        return this;
    }

    public String getName() {
        return name;
    }

    public BankBean setName(String name) {
        this.name = name;
        return this;
    }
}
