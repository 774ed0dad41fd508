/*
 * Holds one page of announcements: paging counters (curPage, limit, maxPage, maxSize, size, start)
 * and a list of entries, each with title, body, creation time and node id.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

public class AnnouncementBean implements Serializable {

    public int curPage;

    public List<AnnouncementListBean> data;

    public int limit;

    public int maxPage;

    public int maxSize;

    public int size;

    public int start;

    public class AnnouncementListBean implements Serializable{
        public String body;
        public String createTime;
        public String nodeId;
        public String title;
    }
}
