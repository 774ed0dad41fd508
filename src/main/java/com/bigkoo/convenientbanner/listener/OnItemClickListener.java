package com.bigkoo.convenientbanner.listener;

/**
 * On item click listener 点击事件
 *
 */
public interface OnItemClickListener {
    /**
     * Receives the position of the clicked banner item.
     */
    void onItemClick(int position);
}
