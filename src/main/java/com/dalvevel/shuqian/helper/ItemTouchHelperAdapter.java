/*
 * Contract for adapters reacting to items being dragged or dismissed.
 */
package com.dalvevel.shuqian.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
