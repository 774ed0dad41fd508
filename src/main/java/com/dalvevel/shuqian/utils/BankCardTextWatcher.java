/*
 * Reformats a card-number field after every edit into blocks of four digits separated by single
 * spaces. It strips all spaces, rebuilds the grouping and writes the result back only when it
 * differs. Writing back re-enters afterTextChanged, and the equality check ends that second pass.
 */
package com.dalvevel.shuqian.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a card number in groups of four, "6222 0202 0000 1234"; readers strip the spaces.
 */
public class BankCardTextWatcher implements TextWatcher {

    public static void bind(EditText editText) {
        editText.addTextChangedListener(new BankCardTextWatcher());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because every space is removed first, deleting a space only makes it reappear: "6222 0"
        // becomes "62220", which groups back to "6222 0".
        String digits = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before the 5th, 9th and later digits. For example, "62220" becomes
            // "6222 0".
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            s.replace(0, s.length(), grouped);
            // The whole text was replaced, so the cursor is put back at the end.
            Selection.setSelection(s, s.length());
        }
    }
}
