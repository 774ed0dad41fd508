package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's full-screen web image (ImageActivity): a SmartImageView, loaded with
 * setImageUrl(url, placeholder).
 */
public class SmartImageView2 extends SmartImageView {

    public SmartImageView2(Context context) {
        super(context);
    }

    public SmartImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
