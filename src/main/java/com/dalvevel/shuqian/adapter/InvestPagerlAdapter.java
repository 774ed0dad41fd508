package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;

import com.dalvevel.shuqian.fragment.pager.BaseInvestPager;

import java.util.List;

/**
 * The tabs of my investments and income: each page is a pager's root view.
 */
public class InvestPagerlAdapter extends PagerViewAdapter<BaseInvestPager> {

    public InvestPagerlAdapter(List<BaseInvestPager> pagers, Context context) {
        super(pagers);
    }

    @Override
    protected View getPageView(BaseInvestPager pager) {
        return pager.getRootView();
    }
}
