package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for handmark pull-to-refresh's PullToRefreshBase: a vertical LinearLayout holding a
 * header (a TextView with the labels) and the refreshable view; children given in XML go inside
 * the refreshable view. Pulling down while the refreshable view is at its top shows the header;
 * releasing past the threshold refreshes: the header shows the refreshing label and
 * OnRefreshListener.onRefresh is called, until onRefreshComplete(). Pulling is always enabled:
 * the only mode is PULL_FROM_START and setMode is ignored.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final int threshold;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";
    private CharSequence lastUpdatedLabel = "";

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children added to this layout (from XML) go inside the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    /** Ignored: PULL_FROM_START, the only mode, is always on. */
    public void setMode(Mode mode) {
    }

    public boolean isPullToRefreshEnabled() {
        return true;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdatedLabel = label;
            }

            @Override
            public void setPullLabel(CharSequence label) {
                pullLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                refreshingLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                releaseLabel = label;
            }
        };
    }

    /** A completed pull: shows the refreshing header and calls the listener. */
    private void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        showHeader(threshold, refreshingLabel);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        showHeader(0, null);
    }

    private boolean isReadyForPull() {
        return !refreshing && !refreshableView.canScrollVertically(-1);
    }

    /** Starts a drag once the pointer has moved down past the touch slop while ready for a pull. */
    private void startDragIfPulled(MotionEvent ev) {
        if (!dragging && isReadyForPull() && ev.getY() - downY > touchSlop) {
            dragging = true;
        }
    }

    /** How far the header is pulled: half the pointer's travel since the down event. */
    private float pullDistance(MotionEvent ev) {
        return (ev.getY() - downY) / 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            startDragIfPulled(ev);
            break;
        default:
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            return isReadyForPull();
        case MotionEvent.ACTION_MOVE:
            startDragIfPulled(ev);
            if (dragging) {
                int distance = (int) Math.max(0, pullDistance(ev));
                showHeader(distance, distance >= threshold ? releaseLabel : pullLabel);
            }
            return dragging;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) >= threshold) {
                    setRefreshing();
                } else {
                    showHeader(0, null);
                }
                return true;
            }
            return false;
        default:
            return dragging;
        }
    }

    private void showHeader(int height, CharSequence label) {
        if (height <= 0) {
            header.setVisibility(GONE);
            return;
        }
        StringBuilder text = new StringBuilder(label == null ? "" : label);
        if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
            text.append(text.length() > 0 ? "\n" : "").append(lastUpdatedLabel);
        }
        header.setText(text);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        header.setVisibility(VISIBLE);
    }
}
