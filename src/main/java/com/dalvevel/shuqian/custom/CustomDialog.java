package com.dalvevel.shuqian.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevel.shuqian.R;

/**
 * The app's confirm dialog: a message and up to two buttons, built by {@link Builder}. The other
 * text dialogs of this package share its layout and builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Fills dialog_custom: an optional title and push line, the message and the buttons that were
     * set. A button calls its listener with the dialog and its DialogInterface.BUTTON_ constant,
     * then closes the dialog (the callers never close it themselves).
     */
    public static class Builder {
        protected final Context context;
        protected String title, pushCon, message, negativeText, positiveText;
        protected DialogInterface.OnClickListener negativeListener, positiveListener;
        /** Whether the message is HTML; a line break in it still breaks the line. */
        protected boolean html = true;
        /** The message view of the dialog last created, for callers that restyle it. */
        public TextView messageView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            build(dialog);
            return dialog;
        }

        /** Whether the button `which` closes the dialog after its listener has run. */
        protected boolean dismissOn(int which) {
            return true;
        }

        protected void build(Dialog dialog) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            showText((TextView) layout.findViewById(R.id.dialog_title), title);
            showText((TextView) layout.findViewById(R.id.dialog_push), pushCon);
            messageView = (TextView) layout.findViewById(R.id.dialog_message);
            String text = message == null ? "" : message;
            messageView.setText(html ? Html.fromHtml(text.replace("\n", "<br>")) : text);
            boolean negative = bindButton(dialog, layout, R.id.dialog_negative, negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            boolean positive = bindButton(dialog, layout, R.id.dialog_positive, positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            if (!negative && !positive) {
                layout.findViewById(R.id.dialog_line).setVisibility(View.GONE);
                layout.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        private static void showText(TextView view, String text) {
            if (text != null && text.length() > 0) {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }

        private boolean bindButton(final Dialog dialog, View layout, int id, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return false;
            }
            Button button = (Button) layout.findViewById(id);
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    if (dismissOn(which)) {
                        dialog.dismiss();
                    }
                }
            });
            return true;
        }
    }
}
