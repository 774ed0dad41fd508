/*
 * Draws a 3 by 3 grid of circles in a square view and records the order in which a finger touches
 * them. A press clears the old pattern, moves add each newly touched cell, and lifting reports a
 * copy of the list to the listener. Drawing joins the chosen cells with lines and draws a line
 * from the last cell to the finger while the press lasts. The list stays visible until the next
 * press or clearPattern.
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：九个圆，按下拖动依次连接经过的圆（格子编号 0..8，从左到右、从上到下），
 * 抬起手指时把连接的顺序交给 OnPatternListener。
 */
public class GesturePatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(List<Integer> pattern);
	}

	/**
	 * Cell indexes in touch order. A cell never appears twice.
	 */
	private final List<Integer> pattern = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	/**
	 * True from a press until it is lifted or cancelled. While true, onDraw draws the line that
	 * follows the finger.
	 */
	private boolean drawing;
	/**
	 * The last touch point, used as the loose end of that line.
	 */
	private float touchX, touchY;

	public GesturePatternView(Context context) {
		super(context);
	}

	public GesturePatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		pattern.clear();
		drawing = false;
		invalidate();
	}

	private void finishPattern() {
		drawing = false;
		invalidate();
		if (listener != null) {
			// A copy, so the listener keeps its list after the next press clears this one.
			listener.onPatternDetected(new ArrayList<Integer>(pattern));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The grid is laid out from the width, so the view is made square.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return getWidth() / 3f;
	}

	private float centerX(int cell) {
		// With a 300 px view, cells are 100 px. Cell 5 is in column 2 and row 1, so its centre is
		// (250, 150).
		return (cell % 3 + 0.5f) * cellSize();
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * cellSize();
	}

	/** 触点落在某个圆内时连接它 */
	private void hit(float x, float y) {
		// A hit must land within a quarter of a cell of a centre, 25 px in a 300 px view. The
		// circles are 100 px apart, so one touch point can hit at most one cell.
		float radius = cellSize() / 4;
		for (int cell = 0; cell < 9; cell++) {
			float dx = x - centerX(cell), dy = y - centerY(cell);
			if (dx * dx + dy * dy <= radius * radius && !pattern.contains(cell)) {
				pattern.add(cell);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pattern.clear();
			drawing = true;
			hit(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			hit(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting without touching any circle reports nothing.
			if (pattern.isEmpty()) {
				drawing = false;
			} else {
				finishPattern();
			}
			break;
		}
		invalidate();
		// Claiming every event keeps the move and up events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = cellSize() / 4;
		paint.setStrokeWidth(radius / 5);
		paint.setColor(Color.rgb(63, 127, 224));
		// Consecutive cells are joined in the order they were touched.
		for (int i = 1; i < pattern.size(); i++) {
			canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
					centerX(pattern.get(i)), centerY(pattern.get(i)), paint);
		}
		if (drawing && !pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			// Runs from the last chosen cell to the current finger position.
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		for (int cell = 0; cell < 9; cell++) {
			// Chosen cells are drawn filled and blue, the rest as grey outlines.
			paint.setStyle(pattern.contains(cell) ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(pattern.contains(cell) ? Color.rgb(63, 127, 224) : Color.GRAY);
			canvas.drawCircle(centerX(cell), centerY(cell), radius, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
