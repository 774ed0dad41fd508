/*
 * Declares one callback that receives a single wheel's new index and text.
 */
package com.dalvevel.shuqian.Picker;

public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
