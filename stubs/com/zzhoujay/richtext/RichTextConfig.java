package com.zzhoujay.richtext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.DrawableGetter;
import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

/**
 * Stand-in for RichText's settings and their chained builder: into(TextView) shows the HTML with
 * Html.fromHtml. Each image is met through an Html.ImageGetter: fix.onInit may change its
 * source, then it shows the placeHolder drawable (errorImage when there is none) at the
 * drawable's own size (size(w, h) is ignored), and fix.onImageReady is told. Link
 * clicks go to the urlClick listener; when it returns false (or there is none) the link is
 * opened with ACTION_VIEW.
 */
public class RichTextConfig {

    private final String html;
    private ImageFixCallback fix;
    private DrawableGetter placeHolder;
    private DrawableGetter errorImage;
    private OnUrlClickListener urlClick;

    RichTextConfig(String html) {
        this.html = html == null ? "" : html;
    }

    /** The placeholder shows at its own size, so no scale type applies. */
    public RichTextConfig scaleType(ImageHolder.ScaleType scaleType) {
        return this;
    }

    /** Ignored: the placeholder shows at its own size. */
    public RichTextConfig size(int width, int height) {
        return this;
    }

    /** Nothing is fetched, so no GIF plays. */
    public RichTextConfig autoPlay(boolean autoPlay) {
        return this;
    }

    public RichTextConfig fix(ImageFixCallback fix) {
        this.fix = fix;
        return this;
    }

    public RichTextConfig placeHolder(DrawableGetter placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public RichTextConfig errorImage(DrawableGetter errorImage) {
        this.errorImage = errorImage;
        return this;
    }

    public RichTextConfig urlClick(OnUrlClickListener urlClick) {
        this.urlClick = urlClick;
        return this;
    }

    public void into(final TextView textView) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                ImageHolder holder = new ImageHolder(source);
                if (fix != null) {
                    fix.onInit(holder);
                }
                Drawable drawable = placeHolder != null ? placeHolder.getDrawable(holder, RichTextConfig.this, textView) : null;
                if (drawable == null && errorImage != null) {
                    drawable = errorImage.getDrawable(holder, RichTextConfig.this, textView);
                }
                if (drawable == null) {
                    return null;
                }
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                if (w <= 0 || h <= 0) {
                    w = h = textView.getLineHeight();
                }
                drawable.setBounds(0, 0, w, h);
                if (fix != null) {
                    fix.onImageReady(holder, w, h);
                }
                return drawable;
            }
        };
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (urlClick == null || !urlClick.urlClicked(url)) {
                        open(widget.getContext(), url);
                    }
                }
            }, start, end, flags);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device opens this link.
        }
    }
}
