/*
 * Static, mutable values shared across the app: paging counters start at 1, and the other ints
 * start at 0.
 */
package com.dalvevel.shuqian.utils;

public class Chang {
	public static String type;
	/**
	 * PullRefreshAndLoadMoreListView
	 * 控制listView的上拉刷新，下拉加载状态
	 */
	public static int IsRun=0;
	public static int index = 1;
	public static int curPage = 1;
	public static int TISHIDIALOG=0;
}
