package com.lljjcoder.citypickerview.widget.wheel;

/**
 * Stand-in for the city picker library's OnWheelChangedListener: the wheel's current item
 * changed from oldValue to newValue.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
