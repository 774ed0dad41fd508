/*
 * Pairs a User with a receive flag. The setters return this for chaining. The flag is private and
 * reached through accessors, while user is public.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

public class RegistRequestBean implements Serializable {

    private boolean receiveFlag;
    public User user;

    public boolean isReceiveFlag() {
        return receiveFlag;
    }

    public RegistRequestBean setReceiveFlag(boolean receiveFlag) {
        this.receiveFlag = receiveFlag;
        return this;
    }

    public User getUser() {
        return user;
    }

    public RegistRequestBean setUser(User user) {
        this.user = user;
        return this;
    }
}
