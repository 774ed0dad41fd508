/*
 * Holds one page of ProjectIndexItem entries with the same paging counters as the other page
 * beans.
 */
package com.dalvevel.shuqian.bean;

import java.util.List;

public class IndexProject {


        public int curPage;

        public List<ProjectIndexItem> data;

        public int limit;

        public int maxPage;

        public int maxSize;

        public int size;

        public int start;
}
