/*
 * Builds spannable text from several clickable spans and turns on link handling so taps reach each
 * span's listener.
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text has several tappable ranges (links to agreements), each with its own
 * action.
 */
public class MultiActionTextView extends TextView {

    public MultiActionTextView(Context context) {
        super(context);
    }

    public MultiActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, MultiActionClickableSpan... spans) {
        SpannableString spannable = new SpannableString(text);
        for (MultiActionClickableSpan span : spans) {
            // The colour is resolved before the span is attached, because the span's
            // updateDrawState paints with this field.
            span.color = getResources().getColor(span.colorResId);
            // Ranges are clamped to the text. For 10 characters, a span from 8 to 15 becomes 8 to
            // 10. Spans that start out of range or end up empty are skipped instead of throwing.
            int end = Math.min(span.end, text.length());
            if (span.start >= 0 && span.start < end) {
                spannable.setSpan(span, span.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Without LinkMovementMethod, taps never reach the spans' onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped range from showing a coloured background.
        setHighlightColor(Color.TRANSPARENT);
        setText(spannable);
    }
}
