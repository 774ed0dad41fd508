/*
 * Declares a callback that receives a picked item together with its index.
 */
package com.dalvevel.shuqian.Picker;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
