package com.dalvevel.shuqian.Picker;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Picks a number of a range, such as a year.
 */
public class NumberPicker extends SinglePicker<Number> {

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }

    public NumberPicker(Activity activity) {
        super(activity, new ArrayList<Number>());
    }

    /** The numbers from start to end, step apart (step must be positive). */
    public void setRange(int start, int end, int step) {
        items.clear();
        for (int i = start; i <= end; i += step) {
            items.add(i);
        }
    }

    public void setSelectedItem(int item) {
        setSelectedIndex(items.indexOf(item));
    }

    public void setOnNumberPickListener(final OnNumberPickListener listener) {
        setOnItemPickListener(new OnItemPickListener<Number>() {
            @Override
            public void onItemPicked(int index, Number item) {
                listener.onNumberPicked(index, item);
            }
        });
    }
}
