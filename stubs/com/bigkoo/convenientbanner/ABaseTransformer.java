package com.bigkoo.convenientbanner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for the page-transformer base class that ConvenientBanner's transformers extend: each
 * page is first reset (no rotation or scale, full alpha, centred pivot) and, unless
 * isPagingEnabled(), held in place against the pager's own sliding (translationX =
 * -width * position), so that onTransform alone decides how it moves.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setTranslationY(0f);
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        page.setAlpha(1f);
        onTransform(page, position);
    }

    protected boolean isPagingEnabled() {
        return false;
    }
}
