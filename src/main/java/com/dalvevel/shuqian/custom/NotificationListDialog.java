/*
 * Uses the shared builder with plain text and adds a setter for the push line.
 */
package com.dalvevel.shuqian.custom;

import android.content.Context;

/**
 * Shows a push message: its title, ticker line and text, with one button.
 */
public class NotificationListDialog extends CustomDialog {

    public NotificationListDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            // The message is shown verbatim rather than parsed as HTML.
            html = false;
        }

        public Builder setPushCon(String pushCon) {
            // build makes the push line visible only when this value is non-empty.
            this.pushCon = pushCon;
            return this;
        }

        @Override
        public NotificationListDialog create() {
            NotificationListDialog dialog = new NotificationListDialog(context);
            build(dialog);
            return dialog;
        }
    }
}
