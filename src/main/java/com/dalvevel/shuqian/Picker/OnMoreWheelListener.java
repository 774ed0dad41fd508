/*
 * Declares callbacks for three wheels, each getting the new index and text.
 */
package com.dalvevel.shuqian.Picker;

public interface OnMoreWheelListener {
    void onFirstWheeled(int index, String item);
    void onSecondWheeled(int index, String item);
    void onThirdWheeled(int index, String item);
}
