package com.lljjcoder.citypickerview.widget;

/**
 * Stand-in for the city picker library's CanShow: a picker that can be shown and hidden.
 */
public interface CanShow {

    void setType(int type);

    void show();

    void hide();

    boolean isShow();
}
