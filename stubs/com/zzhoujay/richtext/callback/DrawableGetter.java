package com.zzhoujay.richtext.callback;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichTextConfig;

/**
 * Stand-in for RichText's DrawableGetter: gives the drawable to show for an image.
 */
public interface DrawableGetter {

    Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView);
}
