/*
 * Extends ScrollView so that every scroll change is reported after the ScrollView's own handling.
 * Each registered listener receives the new vertical offset, and one optional nested listener is
 * told which way the content moved vertically.
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that reports its vertical scroll position, and whether it moved toward the top
 * (isShow true) or toward the bottom.
 */
public class MyScrollView extends ScrollView {

    public interface onScrollChangedListener {
        void onScrollChanged(int y);
    }

    public interface IOnNestedScrollListener {
        void onScroll(boolean isShow);
    }

    /**
     * Listeners are called in the order they were added. Adding the same one twice calls it twice,
     * and none can be removed.
     */
    private final List<onScrollChangedListener> listeners = new ArrayList<onScrollChangedListener>();
    private IOnNestedScrollListener nestedScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(onScrollChangedListener listener) {
        listeners.add(listener);
    }

    public void setOnNestedScrollListener(IOnNestedScrollListener listener) {
        nestedScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (onScrollChangedListener listener : listeners) {
            listener.onScrollChanged(t);
        }
        // Horizontal-only changes, where t equals oldt, skip the nested listener. A smaller t
        // means the content moved back toward the top: oldt 300 and t 250 give onScroll(true).
        if (nestedScrollListener != null && t != oldt) {
            nestedScrollListener.onScroll(t < oldt);
        }
    }
}
