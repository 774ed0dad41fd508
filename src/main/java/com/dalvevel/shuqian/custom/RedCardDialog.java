/*
 * Builds a one-button card dialog from a message and optional drawables for the card and its
 * button. create inflates dialog_red_card, applies whatever was set and wires up the button. The
 * dialog window is untitled and transparent, so only the card layout shows.
 */
package com.dalvevel.shuqian.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevel.shuqian.R;

/**
 * The red-packet card: a message on a card background and one button. The button calls its
 * listener with BUTTON_POSITIVE, then closes the card.
 */
public class RedCardDialog extends Dialog {

    public RedCardDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * When these are null, the layout keeps its own background for the card or the button.
         */
        private Drawable background, buttonBackground;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setButtonBackground(Drawable buttonBackground) {
            this.buttonBackground = buttonBackground;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can
         * create several dialogs.
         */
        public RedCardDialog create() {
            // Declared final so the button's click handler can close this exact dialog.
            final RedCardDialog dialog = new RedCardDialog(context);
            // This must come before setContentView, because window features cannot be requested
            // once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_red_card, null);
            if (background != null) {
                layout.setBackground(background);
            }
            ((TextView) layout.findViewById(R.id.red_card_message)).setText(message);
            Button button = (Button) layout.findViewById(R.id.red_card_button);
            if (buttonBackground != null) {
                button.setBackground(buttonBackground);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // The dismiss runs after the listener whether or not a listener was set, so
                    // the card always closes on a tap.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            // Without a transparent window, the default dialog frame would show around the card.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }
    }
}
