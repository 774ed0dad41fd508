/*
 * Holds one help-center article's text fields, seqNum, status, language, thumbnail and create and
 * update times, all as public fields.
 */
package com.dalvevel.shuqian.bean;

/**
 * 帮助中心bean
 */

public class HelpItemBean {

    public String createTime;
    public String description;
    public String id;
    public String keywords;
    public String language;
    public int seqNum;
    public String status;
    public String subtitle;
    public String thumb;
    public String title;
    public String updateTime;



}
