/*
 * Holds the card's id, number, bank, bank number and type as strings, exposed only through getters
 * with no way to change them afterwards.
 */
package com.dalvevel.shuqian.bean;

/**
 * The user's bound bank card; cardType "Y" or "N".
 */
public class BandCard {
    private String id;
    private String cardNo;
    private String bank;
    private String bankNo;
    private String cardType;

    public String getId() {
        return id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBank() {
        return bank;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getCardType() {
        return cardType;
    }
}
