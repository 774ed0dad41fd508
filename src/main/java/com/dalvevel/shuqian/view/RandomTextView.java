package com.dalvevel.shuqian.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

/**
 * A TextView that rolls the digits of its text before settling on it: start() shows random digits
 * for maxLine frames, each digit rolling pianyilian frames longer than the one before it.
 */
public class RandomTextView extends TextView {
    private static final long FRAME_MS = 40;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private int maxLine = 10;
    private int pianyilian = 1;
    private String target;
    private int frame;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            frame++;
            StringBuilder text = new StringBuilder(target);
            boolean rolling = false;
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i)) && frame < maxLine + i * pianyilian) {
                    text.setCharAt(i, (char) ('0' + random.nextInt(10)));
                    rolling = true;
                }
            }
            setText(text);
            if (rolling) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setPianyilian(int pianyilian) {
        this.pianyilian = pianyilian;
    }

    public void start() {
        handler.removeCallbacks(roll);
        target = getText().toString();
        frame = 0;
        handler.post(roll);
    }

    /** Stops rolling and shows the text as it was given. */
    public void destroy() {
        handler.removeCallbacks(roll);
        if (target != null) {
            setText(target);
        }
    }
}
