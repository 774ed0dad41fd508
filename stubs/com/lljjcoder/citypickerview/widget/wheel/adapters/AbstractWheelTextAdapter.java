package com.lljjcoder.citypickerview.widget.wheel.adapters;

import android.content.Context;

/**
 * Stand-in for the city picker library's AbstractWheelTextAdapter: a WheelViewAdapter whose
 * subclasses give the rows' text; the text style and padding are set here.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private int textSize = 18;
    private int textColor = 0xFF585858;
    private int padding = 5;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
