/*
 * A ViewPager page transformer that squeezes pages horizontally like an accordion. The outgoing
 * page shrinks toward its right edge while the incoming page grows from its left edge. Pages
 * outside the [-1, 1] range get a centred pivot and full width.
 */
package com.garronor.app.view.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Pages far off-screen are reset, so a reused page appears unscaled when it comes back
        // into view.
        if (position < -1) {
            ViewHelper.setPivotX(page, page.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(page, 1f);
        } else if (position <= 0) {
            ViewHelper.setPivotX(page, page.getMeasuredWidth());
            ViewHelper.setPivotY(page, 0f);
            // The width scale is 1 + position, with the pivot on the right edge; for example, at
            // position -0.25 the page keeps 75% of its width, and at -1 it collapses to zero.
            ViewHelper.setScaleX(page, 1 + position);
        } else if (position <= 1) {
            ViewHelper.setPivotX(page, 0);
            ViewHelper.setPivotY(page, 0f);
            ViewHelper.setScaleX(page, 1 - position);
        } else {
            ViewHelper.setPivotX(page, page.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(page, 1f);
        }
    }

}
