/*
 * Scales each ViewPager page by its distance from center. Position 0 keeps scale 1, position 0.5
 * gives 0.925, and 1 or beyond stays at MIN_SCALE 0.85.
 */
package com.garronor.app.utils.viewPagerTransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 两侧的页面缩小，中间的页面为原大小
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
