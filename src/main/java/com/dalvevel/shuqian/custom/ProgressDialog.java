package com.dalvevel.shuqian.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small loading indicator: a spinning ProgressBar in an untitled dialog that a touch outside does
 * not close. Callers build it from whatever context they hold, sometimes App's current activity,
 * which may be null or not an Activity; such a context has no window for a dialog, so the
 * indicator then stays hidden instead of failing.
 */
public class ProgressDialog {
    private final Activity activity;
    private Dialog dialog;

    public ProgressDialog(Context context) {
        activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(activity));
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        if (dialog != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
