/*
 * Carries the login identity, token and contact details as strings. Because it is Serializable, it
 * can be stored or passed as a whole.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

/**
 * The logged-in user as the server sends it (and as it is saved under "user").
 */
public class User implements Serializable {
    private String id;
    private String tokenId;
    private String username;
    private String password;
    private String mobileNumber;
    private String realname;
    private String idCard;

    public String getId() {
        return id;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getRealname() {
        return realname;
    }

    /**
     * realname and idCard are the only fields with setters, so they are the only ones that can
     * change after the object is filled.
     */
    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
