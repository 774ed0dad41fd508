/*
 * Drags and flings turn into pixel deltas for scrollRows, which adds them to offset and moves
 * currentItem one row through changeItem each time offset passes half a row height. On a wheel
 * that is not cyclic, that movement stops and clamps at the first and last items. A fling runs on
 * the Scroller, and computeScroll reads it back frame by frame. Both a slow drag release and a
 * finished fling reset offset to zero, which leaves the current row centred in the band. onDraw
 * draws the rows around currentItem shifted by offset, fading each one by its distance from the
 * middle.
 */
package com.lljjcoder.citypickerview.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lljjcoder.citypickerview.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the city picker library's WheelView: a plain scrolling wheel that shows
 * visibleItems rows of its adapter's text with the current item in a highlighted middle band.
 * The current item changes by setCurrentItem, by dragging or flinging the rows, or by tapping a
 * row; each change is reported to the changing listeners as onChanged(wheel, old, new). A
 * cyclic wheel wraps around at its ends.
 */
public class WheelView extends View {

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    /** How far (px) the rows are moved up from rest, towards the following items. */
    private float offset;
    private float lastY;
    private float downY;
    private boolean moved;
    private boolean flinging;
    private int lastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        applyStyle();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        applyStyle();
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index the current item (wrapped on a cyclic wheel; ignored when out of range). */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        flinging = false;
        offset = 0;
        changeItem(index);
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item index shown index rows away, or -1 when there is none there. */
    private int itemAt(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private boolean changeItem(int index) {
        int item = itemAt(index);
        if (item < 0) {
            return false;
        }
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                l.onChanged(this, old, item);
            }
        }
        return true;
    }

    /** Sizes the text from the adapter (18sp without one); callers set it before setViewAdapter. */
    private void applyStyle() {
        float sp = adapter == null ? 18 : adapter.getTextSize();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
    }

    private int itemHeight() {
        return itemHeight(textPaint.getFontMetrics());
    }

    /** A row's height: the text's with the adapter's padding (read now, as it may be set late). */
    private int itemHeight(Paint.FontMetrics fm) {
        float pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                adapter == null ? 5 : adapter.getPadding(), getResources().getDisplayMetrics());
        return Math.max(1, (int) Math.ceil(fm.descent - fm.ascent + 2 * pad));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int h = itemHeight(fm);
        float centerY = getHeight() / 2f;
        bandPaint.setColor(0x14000000);
        canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY + h / 2f, bandPaint);
        bandPaint.setColor(0xFFC7C7C7);
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, bandPaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, bandPaint);
        if (adapter == null) {
            return;
        }
        int color = adapter.getTextColor();
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int item = itemAt(currentItem + i);
            CharSequence text = item < 0 ? null : adapter.getItemText(item);
            if (text == null) {
                continue;
            }
            float rowCenter = centerY + i * h - offset;
            float distance = Math.min(1f, Math.abs(rowCenter - centerY) / (h * half));
            textPaint.setColor(color);
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            textPaint.setTypeface(i == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            CharSequence shown = TextUtils.ellipsize(text, textPaint, getWidth(), TextUtils.TruncateAt.END);
            canvas.drawText(shown.toString(), getWidth() / 2f, rowCenter - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    /** Moves the rows up by dy px, changing the current item as a row passes the middle. */
    private void scrollRows(float dy) {
        int h = itemHeight();
        offset += dy;
        while (offset > h / 2f) {
            if (!changeItem(currentItem + 1)) {
                offset = h / 2f;
                scroller.forceFinished(true);
                break;
            }
            offset -= h;
        }
        while (offset < -h / 2f) {
            if (!changeItem(currentItem - 1)) {
                offset = -h / 2f;
                scroller.forceFinished(true);
                break;
            }
            offset += h;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            flinging = false;
            getParent().requestDisallowInterceptTouchEvent(true);
            downY = lastY = y;
            moved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!moved && Math.abs(y - downY) > touchSlop) {
                moved = true;
            }
            if (moved) {
                scrollRows(lastY - y);
            }
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!moved) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int row = Math.round((y - getHeight() / 2f) / itemHeight());
                    if (row != 0) {
                        setCurrentItem(currentItem + row);
                    }
                }
            } else {
                velocityTracker.computeCurrentVelocity(1000);
                float vy = velocityTracker.getYVelocity();
                if (Math.abs(vy) > minFlingVelocity) {
                    lastScrollerY = 0;
                    flinging = true;
                    scroller.fling(0, 0, 0, (int) -vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                } else {
                    offset = 0;
                }
                invalidate();
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!flinging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollRows(y - lastScrollerY);
            lastScrollerY = y;
            postInvalidateOnAnimation();
        } else {
            flinging = false;
            offset = 0;
            invalidate();
        }
    }
}
