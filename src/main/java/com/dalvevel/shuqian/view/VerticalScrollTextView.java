/*
 * Cycles a text view through a list of strings, one every three seconds, each sliding up from the
 * bottom of the view over 300 ms. startPlay shows the first line and schedules a runnable on the
 * main looper, which advances the index and reschedules itself. Detaching the view cancels the
 * runnable.
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.List;

/**
 * A one-line ticker: shows the lines of its data source one at a time, the next sliding up from
 * below every few seconds.
 */
public class VerticalScrollTextView extends TextView {
    private static final long INTERVAL_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> data;
    /**
     * Position in data of the line now on show.
     */
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.isEmpty()) {
                return;
            }
            // The index wraps to the start, so with three lines it goes 0, 1, 2, 0.
            index = (index + 1) % data.size();
            show();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public VerticalScrollTextView(Context context) {
        super(context);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(List<String> data) {
        this.data = data;
        index = 0;
    }

    public void startPlay() {
        // Removing any pending post first keeps repeated startPlay calls from running two timers
        // at once.
        handler.removeCallbacks(next);
        if (data == null || data.isEmpty()) {
            return;
        }
        index = 0;
        show();
        handler.postDelayed(next, INTERVAL_MS);
    }

    private void show() {
        setText(data.get(index));
        // The text starts a full view height below its place and moves up to zero offset.
        TranslateAnimation slide = new TranslateAnimation(0, 0, getHeight(), 0);
        slide.setDuration(300);
        startAnimation(slide);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the handler would keep posting updates to a view no longer in a window.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
