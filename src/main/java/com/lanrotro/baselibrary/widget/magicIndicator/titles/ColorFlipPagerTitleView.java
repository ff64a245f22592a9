/*
 * Adds nothing to SimplePagerTitleView, so selection still swaps the text color instantly with no
 * blending.
 */
package com.lanrotro.baselibrary.widget.magicIndicator.titles;

import android.content.Context;

/**
 * 选中与未选中时文字颜色直接切换的标题
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }
}
