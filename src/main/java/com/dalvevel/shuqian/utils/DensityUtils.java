/*
 * Converts text sizes in sp to whole pixels; dp2px is inherited.
 */
package com.dalvevel.shuqian.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp2px comes from MyUtils.
 */
public class DensityUtils extends MyUtils {

    public static int sp2px(Context context, float sp) {
        // The cast truncates, so 14.7 px becomes 14.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
