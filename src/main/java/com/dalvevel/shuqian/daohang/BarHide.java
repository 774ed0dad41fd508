/*
 * Four options for showing or hiding the status and navigation bars.
 */
package com.dalvevel.shuqian.daohang;

/**
 * 状态栏 显示隐藏
 */

public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
