/*
 * Wraps a ListView in its base class's pull-to-refresh column and tells the base when the list
 * sits at its top or bottom edge. When scrolling stops at the end of the list, the scroll listener
 * set here calls onScrolledToEnd, which the base turns into a footer load if scroll-loading is
 * enabled.
 */
package com.dalvevel.shuqian.custom.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh and pull-up (or scroll-to-end) loading.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // A ListView keeps a single scroll listener, so setting another one later on
        // getRefreshableView would replace this one and end scroll-to-end loading.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
                    onScrolledToEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // An empty list, or one with no adapter, counts as at its top, so pulling down can still
        // refresh it.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Child 0 is the first visible row. If its top is at or below the top padding, nothing is
        // scrolled off above.
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // With nothing shown there is no end to load from.
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        int last = listView.getLastVisiblePosition();
        // Child indexes count from the first visible position. For example, with rows 5 to 9
        // visible, row 9 is child 4.
        View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
        return last == listView.getCount() - 1 && lastChild != null
                && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
