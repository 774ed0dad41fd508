/*
 * Shows the items as one wheel and keeps selectedIndex in step with it. Taps on the wheel update
 * the index, setSelectedIndex also moves the wheel once it exists, and 确定 reports the index and
 * item to the pick listener. The constructor keeps the given list itself, so a subclass can fill
 * it before the wheel is built, as NumberPicker's setRange does.
 */
package com.dalvevel.shuqian.Picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Picks one item of a list; an item shows its IPickerViewData text, or its string form.
 */
public class SinglePicker<T> extends WheelPicker {
    protected final List<T> items;
    private int selectedIndex;
    /**
     * Appended to every row's text; the empty default adds nothing.
     */
    private String label = "";
    private OnItemPickListener<T> onItemPickListener;
    private OnSingleWheelListener onSingleWheelListener;
    private Wheel wheel;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Selects the item at index; an index outside the list is ignored. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            // Before the content is built there is no wheel; the index is kept and used when
            // makeContentView creates it.
            if (wheel != null) {
                wheel.select(index);
            }
        }
    }

    public T getSelectedItem() {
        // Needs a non-empty list: with no items, index 0 is out of bounds.
        return items.get(selectedIndex);
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    public void setOnSingleWheelListener(OnSingleWheelListener listener) {
        onSingleWheelListener = listener;
    }

    @Override
    protected View makeContentView() {
        wheel = newWheel(adapterOf(items), label, selectedIndex, new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
                selectedIndex = index;
                if (onSingleWheelListener != null) {
                    onSingleWheelListener.onWheeled(index, item);
                }
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(wheel);
        return layout;
    }

    @Override
    protected void onSubmit() {
        // An empty list reports nothing, since there is no item to hand on.
        if (onItemPickListener != null && !items.isEmpty()) {
            onItemPickListener.onItemPicked(selectedIndex, getSelectedItem());
        }
    }
}
