package com.dalvevel.shuqian.daohang;

import android.app.Activity;
import android.content.res.Resources;

public class ViewColor {

    /** The system's status bar height in pixels, 0 when it has none. */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
