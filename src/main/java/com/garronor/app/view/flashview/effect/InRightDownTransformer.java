/*
 * A page transformer that fades pages and shifts them vertically by position times page height. A
 * page to the left of centre moves up and a page to the right sits below; both are fully opaque at
 * 0. Off-screen pages are reset.
 */
package com.garronor.app.view.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public class InRightDownTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageheight = page.getHeight();
        if (position < -1) { // [-Infinity,-1)
            page.setAlpha(1);
            page.setTranslationY(0);
        } else if (position <= 0) { // [-1,0]
            // For example, at position -0.5 the page moves up by half its height at alpha 0.5.
            page.setTranslationY(pageheight * position);
            page.setAlpha(1 + position);
        } else if (position <= 1) { // (0,1]
            page.setTranslationY(page.getHeight() * position);
            page.setAlpha(1 - position);
        } else { // (1,+Infinity]
            page.setTranslationY(0);
            page.setAlpha(1);
        }
    }
}
