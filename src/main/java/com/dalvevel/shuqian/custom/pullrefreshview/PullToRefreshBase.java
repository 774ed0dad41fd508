package com.dalvevel.shuqian.custom.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A column of a header, a refreshable view and a footer. Pulling down while the view is at its top
 * shows the header; released past the header's content size it refreshes and calls
 * onPullDownToRefresh. With pull-load enabled, pulling up at the end does the same with the footer
 * and onPullUpToRefresh; with scroll-load enabled, scrolling to the end is enough. The owner ends a
 * refresh with onPullDownRefreshComplete / onPullUpRefreshComplete. After setHasMoreData(false)
 * the footer says so and loads nothing more, until the next pull-down refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How much farther the finger moves than the header grows. */
    private static final float FRICTION = 2f;
    private final LoadingLayout header, footer;
    private final T refreshableView;
    private final int touchSlop;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true, pullLoadEnabled, scrollLoadEnabled, hasMoreData = true;
    private float downY;
    /** The layout being pulled: header, footer, or null. */
    private LoadingLayout pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first content at its top edge. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the view shows its last content at its bottom edge. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        header.setLastUpdatedLabel(label);
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (footer.getState() != ILoadingLayout.State.REFRESHING) {
            footer.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    public void onPullDownRefreshComplete() {
        if (header.getState() == ILoadingLayout.State.REFRESHING) {
            header.hide(ILoadingLayout.State.RESET);
        }
    }

    public void onPullUpRefreshComplete() {
        if (footer.getState() == ILoadingLayout.State.REFRESHING) {
            footer.hide(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    private boolean isRefreshing() {
        return header.getState() == ILoadingLayout.State.REFRESHING
                || footer.getState() == ILoadingLayout.State.REFRESHING;
    }

    private void startRefresh(LoadingLayout layout) {
        layout.showRefreshing();
        if (layout == header) {
            hasMoreData = true;
            footer.setState(ILoadingLayout.State.RESET);
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        } else if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    /** Called by subclasses when the view has been scrolled to its end. */
    protected void onScrolledToEnd() {
        if (scrollLoadEnabled && hasMoreData && !isRefreshing()) {
            startRefresh(footer);
        }
    }

    /** Picks the layout to pull once the finger has moved past the touch slop. */
    private boolean startPulling(float y) {
        float dy = y - downY;
        if (pulling == null && Math.abs(dy) > touchSlop && !isRefreshing()) {
            if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
                pulling = header;
            } else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
                pulling = footer;
            }
            if (pulling != null) {
                downY = y;
            }
        }
        return pulling != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPulling(ev.getY());
            default:
                return pulling != null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPulling(ev.getY())) {
                    float distance = (ev.getY() - downY) / FRICTION;
                    pull(pulling == header ? distance : -distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void pull(float distance) {
        pulling.pullTo((int) Math.max(0, distance));
        if (pulling == footer && !hasMoreData) {
            footer.setState(ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    private void release() {
        LoadingLayout layout = pulling;
        pulling = null;
        if (layout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
            startRefresh(layout);
        } else {
            layout.hide(layout == footer && !hasMoreData
                    ? ILoadingLayout.State.NO_MORE_DATA : ILoadingLayout.State.RESET);
        }
    }
}
