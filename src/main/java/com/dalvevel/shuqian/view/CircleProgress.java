/*
 * Draws a grey full ring and, over it, a blue arc from the top, clockwise, covering progress out
 * of maxstepnumber. Each setter stores its value and asks for a redraw. The ring's thickness
 * scales with the view's width.
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, from the top clockwise, shows progress out of maxstepnumber steps.
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxstepnumber = 100;
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxstepnumber(int maxstepnumber) {
        this.maxstepnumber = maxstepnumber;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, so a 120 px view gets a 10 px ring.
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole stroke inside the view.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0xFFE5E5E5);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Progress 30 of 120 gives 90 degrees. Progress above the maximum draws a full ring, and a
        // maximum of zero or less draws no arc.
        float sweep = maxstepnumber <= 0 ? 0 : 360f * Math.min(progress, maxstepnumber) / maxstepnumber;
        paint.setColor(0xFF608BF4);
        // An angle of -90 degrees is twelve o'clock.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
