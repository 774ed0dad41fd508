/*
 * Builds a confirm box in the CustomDialog style whose message is shown as plain text.
 */
package com.dalvevel.shuqian.custom;

import android.content.Context;

/**
 * The invitation to take the risk assessment: a plain-text confirm dialog.
 */
public class AssessmentDialog extends CustomDialog {

    public AssessmentDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            // The message is not parsed as HTML, and its line breaks stay as written.
            html = false;
        }

        @Override
        public AssessmentDialog create() {
            // Building into an AssessmentDialog means callers get that type back.
            AssessmentDialog dialog = new AssessmentDialog(context);
            build(dialog);
            return dialog;
        }
    }
}
