/*
 * Callbacks telling a view holder it was selected or released.
 */
package com.dalvevel.shuqian.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
