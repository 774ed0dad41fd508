package com.dalvevel.shuqian.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable range [start, end) of a {@link MultiActionTextView}, drawn in the colour resource
 * colorResId, underlined and bold if asked, that reports taps to its listener.
 */
public class MultiActionClickableSpan extends ClickableSpan {

    public interface OnTextClickedListener {
        void onTextClicked(View view, MultiActionClickableSpan span);
    }

    final int start, end, colorResId;
    private final boolean underline, bold;
    private final OnTextClickedListener listener;
    /** The resolved colour, set by the text view that shows the span. */
    int color;

    public MultiActionClickableSpan(int start, int end, int colorResId, boolean underline, boolean bold,
            OnTextClickedListener listener) {
        this.start = start;
        this.end = end;
        this.colorResId = colorResId;
        this.underline = underline;
        this.bold = bold;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
        ds.setFakeBoldText(bold);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onTextClicked(widget, this);
        }
    }
}
