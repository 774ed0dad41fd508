/*
 * Draws a circle filled with colour up to a percentage level, with a sine-shaped surface. The
 * level can be set from any thread. Each frame clips drawing to the circle, paints the background,
 * fills the area under the wave, then draws the outline outside the clip.
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled with water up to mProgress percent, its surface a gentle wave. The level
 * may be set from any thread.
 */
public class LD_WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private final Path water = new Path();
    /**
     * volatile, so a level written on another thread is seen by onDraw on the UI thread.
     */
    private volatile float mProgress;

    public LD_WaveView(Context context) {
        super(context);
    }

    public LD_WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmProgress(float mProgress) {
        // Values are clamped to 0..100. postInvalidate can be called off the UI thread.
        this.mProgress = Math.max(0, Math.min(100, mProgress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Shrinking the radius by 2 px leaves room for the 2 px outline.
        float r = Math.min(cx, cy) - 2;
        if (r <= 0) {
            return;
        }
        circle.reset();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        // Clipping to the circle hides the square corners of the water shape.
        canvas.clipPath(circle);
        canvas.drawColor(0xFFEAF0FE);
        // With r = 100 and cy = 100, a level of 25 puts the surface at 150. A level of 0 sits at
        // the bottom and 100 at the top.
        float level = cy + r - 2 * r * mProgress / 100f;
        float amplitude = r / 12;
        water.reset();
        water.moveTo(cx - r, level);
        for (float x = cx - r; x <= cx + r; x += 2) {
            // Across the diameter the angle runs from 0 to 2π, one full wave of height r/12,
            // sampled every 2 px.
            water.lineTo(x, level + amplitude * (float) Math.sin(Math.PI * (x - cx + r) / r));
        }
        // The shape is closed down to the bottom of the circle so the area under the wave fills.
        water.lineTo(cx + r, cy + r);
        water.lineTo(cx - r, cy + r);
        water.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF608BF4);
        canvas.drawPath(water, paint);
        canvas.restore();
        // The outline is drawn after restore so the clip cannot cut it, and it keeps the water's
        // colour.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawCircle(cx, cy, r, paint);
    }
}
