/*
 * Builds the plain-text maintenance notice. The Builder turns HTML off, and create makes a
 * TiShiDialog and hands it to the inherited build step to be filled from the builder's settings.
 */
package com.dalvevel.shuqian.custom;

import android.content.Context;

/**
 * The maintenance notice: a title and a plain-text message, no buttons.
 */
public class TiShiDialog extends CustomDialog {

    public TiShiDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            html = false;
        }

        @Override
        public TiShiDialog create() {
            TiShiDialog dialog = new TiShiDialog(context);
            build(dialog);
            return dialog;
        }
    }
}
