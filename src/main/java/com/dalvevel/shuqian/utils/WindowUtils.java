/*
 * Attaches a watcher that limits a money field to two decimal places and gives a leading point a
 * zero.
 */
package com.dalvevel.shuqian.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class WindowUtils {

    /** Keeps a money input to at most two decimals; a leading "." becomes "0.". */
    public static void setPricePoint(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.startsWith(".")) {
                    // The insert re-enters this watcher, so this pass stops. The second pass then
                    // trims the decimals, turning ".123" into "0.12".
                    s.insert(0, "0");
                    return;
                }
                int dot = text.indexOf('.');
                // For "12.345", dot is 2 and the length 6 exceeds 5, so characters from index 5 on
                // are cut, leaving "12.34".
                if (dot >= 0 && text.length() > dot + 3) {
                    s.delete(dot + 3, text.length());
                }
            }
        });
    }
}
