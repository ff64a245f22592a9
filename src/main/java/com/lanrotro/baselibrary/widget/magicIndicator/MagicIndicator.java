/*
 * A frame that holds at most one CommonNavigator and forwards page scroll and selection calls to
 * it; without a navigator those calls do nothing.
 */
package com.lanrotro.baselibrary.widget.magicIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanrotro.baselibrary.widget.magicIndicator.indicator.CommonNavigator;

/**
 * 标签栏容器，翻页事件转交给其中的 CommonNavigator
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Any previous navigator is removed first, so passing null clears the container.
        removeAllViews();
        mNavigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            // The pixel offset is not passed on, because the navigator works from the fractional
            // offset.
            mNavigator.onPageScrolled(position, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }
}
