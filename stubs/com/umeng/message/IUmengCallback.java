package com.umeng.message;

/**
 * Stand-in for Umeng push's IUmengCallback: the outcome of PushAgent.enable / disable.
 */
public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
