/*
 * Draws a grey track across the whole view and a blue fill over its left part, both with ends
 * rounded by half the view's height. setProgress clamps the value and asks for a redraw, and
 * onDraw paints the track first and then the fill over it.
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with round ends filled to progress out of 100.
 */
public class RoundCornerProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public RoundCornerProgressBar(Context context) {
        super(context);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // The value is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFE5E5E5);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fill reuses the track's rect with only its right edge moved: a width of 200 and
        // progress 35 give a fill from 0 to 70.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(0xFF608BF4);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
