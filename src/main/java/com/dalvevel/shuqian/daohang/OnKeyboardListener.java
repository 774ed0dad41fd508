package com.dalvevel.shuqian.daohang;

/**
 * 键盘监视
 */

public interface OnKeyboardListener {
    /**
     * 键盘监听回调.
     *
     * @param keyboardShown  是否显示虚拟键盘
     * @param keyboardHeight 当前虚拟键盘高度px
     */
    void onKeyboardChange(boolean keyboardShown, int keyboardHeight);
}
