package com.zzhoujay.richtext;

import android.content.Context;

/**
 * Stand-in for RichText (HTML shown in a TextView): fromHtml starts a RichTextConfig whose
 * into(TextView) shows the HTML with Android's Html.fromHtml. Images show their placeholder
 * drawable and are not fetched, so there is no cache to set up or free.
 */
public class RichText {

    public static void initCacheDir(Context context) {
    }

    public static void recycle() {
    }

    public static RichTextConfig fromHtml(String html) {
        return new RichTextConfig(html);
    }
}
