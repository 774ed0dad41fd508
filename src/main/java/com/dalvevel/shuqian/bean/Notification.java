/*
 * Holds one page of message-center notifications with its paging counters and an extra wdata
 * string.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Title: Notification.java
 * @Package com.dalvevel.shuqian.bean
 * @Description: message center
 */
public class Notification implements Serializable {
    public int curPage;
    public List<NotificationBean> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;
    public String wdata;

    /**
     * This is a non-static inner class, so serializing an entry also serializes its enclosing
     * Notification.
     */
    public class NotificationBean implements Serializable {
        public String pushDesc;// content
        public String pushTime;
        public String pushTitle;
        public String pushCon;
        public String pushType;
        public String id;
    }

}
