/*
 * Declares a callback that receives three picked items of one type at once.
 */
package com.dalvevel.shuqian.Picker;

public interface OnMoreItemPickListener<T> {
    void onItemPicked(T item0, T item1, T item2);
}
