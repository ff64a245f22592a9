/*
 * Draws the on/off state as a rounded track whose color and knob side follow isOpened. It sizes
 * itself to 50 by 28 dp unless the parent's measure specs decide otherwise.
 */
package com.lanrotro.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关样式的视图。状态只由 setOpened 改变，点击照常交给 OnClickListener。
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFFFF8A00;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean isOpened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view consume taps and pass them to an OnClickListener; taps never change
        // isOpened here.
        setClickable(true);
        // The layout gives the starting state (android:checked); SetFocusActivity relies on it.
        isOpened = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
        // invalidate schedules onDraw so the new state is painted.
        invalidate();
    }

    public boolean isOpened() {
        return isOpened;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the default under UNSPECIFIED, the smaller value under AT_MOST and the
        // given size under EXACTLY; at density 2 the default is 100 by 56 pixels.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(isOpened ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height turns both ends of the track into semicircles.
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        float cx = isOpened ? w - r : r;
        // The knob's center sits one radius in from the chosen end, and its own radius is shrunk
        // by h/14: at a height of 56 the track radius is 28 and the knob radius is 24.
        canvas.drawCircle(cx, r, r - h / 14f, mPaint);
    }
}
