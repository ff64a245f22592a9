/*
 * Centered, single-line TextView used as a tab title: the indicator calls onSelected or
 * onDeselected, and each one simply applies one of two stored colors.
 */
package com.lanrotro.baselibrary.widget.magicIndicator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lanrotro.baselibrary.widget.magicIndicator.abs.IPagerTitleView;

/**
 * 文字标题：选中时用 selectedColor，否则用 normalColor
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    private int mSelectedColor;
    private int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Ten density-independent pixels of side padding, converted to pixels; at density 3.0 this
        // is 30 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    /** 字号以像素计 */
    @Override
    public void setTextSize(float size) {
        // Overrides the one-argument form, whose TextView default unit is sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSelectedColor(int selectedColor) {
        // Only stored; the new color shows at the next onSelected.
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // Applied at once so the title looks unselected before the first callback.
        setTextColor(normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }
}
