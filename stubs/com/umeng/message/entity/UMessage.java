package com.umeng.message.entity;

/**
 * Stand-in for Umeng push's UMessage: one pushed message. display_type tells a custom message
 * (DISPLAY_TYPE_CUSTOM, text in custom) from a notification (title, text, ticker).
 */
public class UMessage {

    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";

    public String display_type = DISPLAY_TYPE_NOTIFICATION;
    public String custom;
    public String ticker;
    public String title;
    public String text;
    public int builder_id;
}
