/*
 * createView builds a page's view, then UpdateUI fills it with one position's data.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Description : 根据自定义的Holder，返回对应的布局文件
 */
public interface Holder<T> {
    View createView(Context context);
    void UpdateUI(Context context, int position, T data);
}
