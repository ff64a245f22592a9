/*
 * Draws one rounded bar along the bottom edge under the current title and slides it toward the
 * next title as the page scrolls. Title bounds arrive through onPositionDataProvide.
 * onPageScrolled computes both ends for the current and next titles, blends them by the
 * interpolated offset into mLineRect, picks a color and invalidates. onDraw only paints that
 * rectangle.
 */
package com.lanrotro.baselibrary.widget.magicIndicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题下方的直线指示器。MODE_MATCH_EDGE 与标题等宽，MODE_EXACTLY 宽度为 lineWidth 并居中。
 * 翻页时左右两端分别按 startInterpolator / endInterpolator 移动。
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    /**
     * The constructor sets defaults of 3 dp high and 10 dp wide; width matters only in
     * MODE_EXACTLY.
     */
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private List<Integer> mColors = new ArrayList<>();
    private List<Rect> mPositions = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // A null argument falls back to linear, so onPageScrolled never receives a null
        // interpolator.
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        // The list is backed by the argument array; with no colors, onPageScrolled leaves the
        // paint's current color unchanged.
        mColors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleRects) {
        // Copied because CommonNavigator clears and refills its own list on every layout.
        mPositions = new ArrayList<>(titleRects);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (mPositions.isEmpty()) {
            return;
        }
        // Both indices are clamped to the last title, so on the last page next equals current and
        // the line stays where it is.
        Rect current = mPositions.get(Math.min(position, mPositions.size() - 1));
        Rect next = mPositions.get(Math.min(position + 1, mPositions.size() - 1));
        float curLeft = left(current), curRight = curLeft + width(current);
        float nextLeft = left(next), nextRight = nextLeft + width(next);
        // The two ends move independently. With linear interpolators in MATCH_EDGE, current 100 to
        // 180, next 180 to 300 and offset 0.5 give left 140 and right 240; different interpolators
        // let one end lead so the bar stretches.
        float l = curLeft + (nextLeft - curLeft) * mStartInterpolator.getInterpolation(positionOffset);
        float r = curRight + (nextRight - curRight) * mEndInterpolator.getInterpolation(positionOffset);
        // The bar fills the bottom mLineHeight pixels of this view.
        mLineRect.set(l, getHeight() - mLineHeight, r, getHeight());
        if (!mColors.isEmpty()) {
            // The color follows the current position only, clamped to the last color, with no
            // blending between pages.
            mPaint.setColor(mColors.get(Math.min(position, mColors.size() - 1)));
        }
        invalidate();
    }

    private float width(Rect title) {
        return mMode == MODE_EXACTLY ? mLineWidth : title.width();
    }

    private float left(Rect title) {
        // Centers the line on the title: a title from 100 to 180 with line width 30 gives a left
        // of 125. In MATCH_EDGE the line is as wide as the title, so left equals the title's left.
        return title.left + (title.width() - width(title)) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first onPageScrolled the rect is empty, so nothing shows; the default radius
        // of 0 gives square corners.
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
