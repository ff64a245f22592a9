/*
 * A page transformer that shrinks a page and spins it a full turn as it moves away from the
 * centre, reaching scale 0 at positions -1 and 1. Positions outside that range are left untouched.
 */
package com.garronor.app.view.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
        } else if (position <= 0) { // [-1,0]
            ViewHelper.setScaleX(page, 1 + position);
            ViewHelper.setScaleY(page, 1 + position);
            // For example, at position -0.5 the page is scaled to 0.5 and rotated by -180 degrees.
            ViewHelper.setRotation(page, 360 * position);
        } else if (position <= 1) { // (0,1]
            ViewHelper.setScaleX(page, 1 - position);
            ViewHelper.setScaleY(page, 1 - position);
            ViewHelper.setRotation(page, 360 * position);
        }
    }
}
