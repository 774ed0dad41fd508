/*
 * Declares item lookup by index, an item count and a reverse index lookup.
 */
package com.dalvevel.shuqian.Picker;

public interface WheelAdapter<T> {
    T getItem(int index);
    int getItemsCount();
    int indexOf(T v);
}
