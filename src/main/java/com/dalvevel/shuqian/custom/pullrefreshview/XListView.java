/*
 * Extends ListView with a LoadingLayout header and footer, added as non-selectable rows that start
 * at height 0. Dragging down while the first row is visible grows the header by half the finger's
 * movement. Releasing past its content size shows it refreshing and calls onRefresh; otherwise it
 * collapses. The footer loads when tapped, or when scrolling stops with the last row visible, but
 * only while pull-load is enabled and no load is running. stopRefresh and stopLoadMore end a
 * running refresh or load.
 */
package com.dalvevel.shuqian.custom.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with a refresh header pulled down from its top and a "加载更多" footer that loads
 * the next page when tapped or scrolled to. The owner ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The finger's movement is divided by this, so a 60-pixel drag grows the header by 30.
     */
    private static final float FRICTION = 2f;
    private final LoadingLayout header, footer;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    /**
     * Raw y of the previous touch event. Each move adds only its own change since then to the
     * header height.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        // These params must exist before setShownHeight runs, because it reads and writes their
        // height.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and footer rows, so this holds once the footer row
                // is visible.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setState(ILoadingLayout.State.RESET);
        // The footer takes its full content height only while loading is enabled, and 0 hides it.
        footer.setShownHeight(enable ? footer.getContentSize() : 0);
    }

    public void setRefreshTime(String time) {
        header.setLastUpdatedLabel(time);
    }

    public void stopRefresh() {
        if (header.getState() == ILoadingLayout.State.REFRESHING) {
            header.hide(ILoadingLayout.State.RESET);
        }
    }

    public void stopLoadMore() {
        if (footer.getState() == ILoadingLayout.State.REFRESHING) {
            // Unlike the header, the footer keeps its height and only shows its idle text again.
            footer.setState(ILoadingLayout.State.RESET);
        }
    }

    private void startLoadMore() {
        // Stops a tap and a scroll stop from starting a second onLoadMore while one load is
        // running.
        if (pullLoadEnable && footer.getState() != ILoadingLayout.State.REFRESHING) {
            footer.setState(ILoadingLayout.State.REFRESHING);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only when the header row is on screen and either the header already shows
                // or the finger moves down. An upward move then shrinks it: at height 40, a dy of
                // -20 gives 40 - 10 = 30.
                if (header.getState() != ILoadingLayout.State.REFRESHING && getFirstVisiblePosition() == 0
                        && (header.getShownHeight() > 0 || dy > 0)) {
                    header.pullTo((int) Math.max(0, header.getShownHeight() + dy / FRICTION));
                    // Keeps the list at its top so the drag resizes the header instead of
                    // scrolling. Returning true skips the list's own handling of this move.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a header pulled past its content size starts refreshing. A header in
                // any other state except refreshing collapses to height 0.
                if (header.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    header.showRefreshing();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (header.getState() != ILoadingLayout.State.REFRESHING) {
                    header.hide(ILoadingLayout.State.RESET);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
