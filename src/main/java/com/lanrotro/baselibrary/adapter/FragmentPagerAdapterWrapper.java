package com.lanrotro.baselibrary.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * ViewPager 的 Fragment 适配器：子类只需实现 getCount 和 getItem
 */
public abstract class FragmentPagerAdapterWrapper extends FragmentPagerAdapter {

    public FragmentPagerAdapterWrapper(FragmentManager fm) {
        super(fm);
    }
}
