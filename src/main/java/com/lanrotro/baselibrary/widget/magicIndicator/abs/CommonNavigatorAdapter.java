/*
 * Supplies the title count, each title view and one indicator. CommonNavigator casts each title to
 * View, so every title must be both a View and an IPagerTitleView; an indicator is shown only if
 * it is a View.
 */
package com.lanrotro.baselibrary.widget.magicIndicator.abs;

import android.content.Context;

import com.lanrotro.baselibrary.widget.magicIndicator.indicator.IPagerIndicator;

/**
 * 为 CommonNavigator 提供标题和指示器
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
