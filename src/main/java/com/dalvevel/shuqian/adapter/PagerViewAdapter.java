/*
 * Lets each subclass supply only the page view, while adding and removing pages in the container
 * is handled here.
 */
package com.dalvevel.shuqian.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a ViewPager through a list: a page for each item, the view getPageView makes of it.
 */
public abstract class PagerViewAdapter<P> extends PagerAdapter {
    private final List<P> pagers;

    protected PagerViewAdapter(List<P> pagers) {
        this.pagers = pagers;
    }

    protected abstract View getPageView(P pager);

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a plain identity check
        // matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPageView(pagers.get(position));
        // The pager expects the page to be attached to the container before it is returned.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }
}
