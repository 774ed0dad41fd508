/*
 * Supplies bank names to a wheel picker from the citypickerview library by reading each BankBean's
 * name at the requested index.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;

import com.dalvevel.shuqian.bean.BankBean;
import com.lljjcoder.citypickerview.widget.wheel.adapters.AbstractWheelTextAdapter;

public class Wheeladpter<T> extends AbstractWheelTextAdapter{

        // 数据集
        private BankBean[] items;

        /**
         * The array is kept by reference, and its length sets the wheel's item count.
         */
        public Wheeladpter(Context context, BankBean[] items) {
            super(context);
            this.items = items;
        }

        // 返回每个item的文字内容，这里直接转化为需要显示的类型CharSequence
        @Override
        public CharSequence getItemText(int index) {
            // 通过索引获取对应的text，动态转化为CharSequence类型值。或者是toString事实上可能为CharSequence的子类型，
            //但对编译器而言，猜不到。
            CharSequence text=null;
            // Indexes outside 0..length-1 return null instead of throwing; a valid index returns
            // that bank's name.
            if (index >= 0 && index < items.length) {
                Object item = items[index];
                if (item instanceof CharSequence) {
                	item=items[index];
                    return ((BankBean) item).getName();
                }
                text=((BankBean) item).getName().toString();
            }
            return text;
        }

        // 当前数据的数量
        @Override
        public int getItemsCount() {
            // The count comes straight from the array, so items must be non-null before the wheel
            // queries it.
            return items.length;
        }

    }
