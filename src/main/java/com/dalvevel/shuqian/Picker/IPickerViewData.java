/*
 * Declares one method that supplies the text a picker shows for an item.
 */
package com.dalvevel.shuqian.Picker;

public interface IPickerViewData {
    String getPickerViewText();
}
