package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;

import com.dalvevel.shuqian.fragment.pager.BaseBorrowPager;

import java.util.List;

/**
 * The tabs of my borrowings: each page is a pager's root view.
 */
public class BorrowPagerAdapter extends PagerViewAdapter<BaseBorrowPager> {

    public BorrowPagerAdapter(List<BaseBorrowPager> pagers, Context context) {
        super(pagers);
    }

    @Override
    protected View getPageView(BaseBorrowPager pager) {
        return pager.getRootView();
    }
}
