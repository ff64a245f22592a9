/*
 * Links a ViewPager to a MagicIndicator by adding a page-change listener that forwards scroll and
 * selection events.
 */
package com.lanrotro.baselibrary.widget.magicIndicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    /** 让标签栏跟随 ViewPager 的滑动和选中 */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // addOnPageChangeListener adds a listener rather than replacing one, so binding the same
        // pair twice forwards every event twice.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        // Marks the pager's current page right away, because no selection event fires until the
        // page changes.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
