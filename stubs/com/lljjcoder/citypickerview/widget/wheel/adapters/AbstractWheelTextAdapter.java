package com.lljjcoder.citypickerview.widget.wheel.adapters;

import android.content.Context;

/**
 * Stand-in for the city picker library's AbstractWheelTextAdapter: the rows a WheelView shows,
 * whose text the subclasses give, with their text size (sp), colour and vertical padding (dp).
 */
public abstract class AbstractWheelTextAdapter {

    private int textSize = 18;
    private int textColor = 0xFF585858;
    private int padding = 5;

    protected AbstractWheelTextAdapter(Context context) {
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
