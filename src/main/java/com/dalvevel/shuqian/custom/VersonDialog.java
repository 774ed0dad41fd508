package com.dalvevel.shuqian.custom;

import android.content.Context;
import android.view.Gravity;

/**
 * An explanation dialog: a title, left-aligned plain text (the "versons") and one button. Built
 * with a theme, it is an empty dialog for the caller's own content.
 */
public class VersonDialog extends CustomDialog {

    public VersonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    VersonDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            html = false;
        }

        public Builder setVersons(String versons) {
            message = versons;
            return this;
        }

        @Override
        public VersonDialog create() {
            VersonDialog dialog = new VersonDialog(context);
            build(dialog);
            messageView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            return dialog;
        }
    }
}
