package com.lljjcoder.citypickerview.widget.wheel.adapters;

/**
 * Stand-in for the city picker library's wheel adapter: the rows a WheelView shows, as text,
 * with their text size (sp), colour and vertical padding (dp).
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);

    int getTextSize();

    int getTextColor();

    int getPadding();
}
