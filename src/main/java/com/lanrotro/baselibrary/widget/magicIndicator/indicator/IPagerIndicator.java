/*
 * The indicator contract: CommonNavigator passes the title bounds after each layout and then
 * drives the indicator's position through onPageScrolled.
 */
package com.lanrotro.baselibrary.widget.magicIndicator.indicator;

import android.graphics.Rect;

import java.util.List;

/**
 * 标题下方的指示器
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset);

    /** 各标题在标签栏中的位置 */
    void onPositionDataProvide(List<Rect> titleRects);
}
