/*
 * Empty class with no fields or methods.
 */
package com.dalvevel.shuqian.view;

public class PullToRefreshGridView {
}
