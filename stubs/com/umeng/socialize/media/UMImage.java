package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's UMImage: a thumbnail given as a drawable resource. Android's text
 * share sheet (see ShareAction) shows no thumbnail, so it is not kept.
 */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
