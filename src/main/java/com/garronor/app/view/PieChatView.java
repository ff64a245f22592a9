/*
 * Draws integer values as pie wedges inside a centred square, clockwise from the top. Callers set
 * the data, colours and minimum angle, then call startDraw to request a redraw. onDraw recomputes
 * every wedge from these fields on each pass. Each positive value gets minAngle degrees plus a
 * share of the rest in proportion to its value.
 */
package com.garronor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：每个数值一块扇形，按 setColors 的颜色依次绘制；非零的块至少占 minAngle 度
 */
public class PieChatView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Holds the caller's list itself, not a copy; entries of zero or less get no wedge.
     */
    private List<Integer> dataMap = new ArrayList<>();
    /**
     * The colour at index i paints the wedge for dataMap index i; when the list is too short, that
     * wedge is light grey.
     */
    private List<Integer> colors = new ArrayList<>();
    private int minAngle;

    public PieChatView(Context context) {
        super(context);
    }

    public PieChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataMap(List<Integer> dataMap) {
        this.dataMap = dataMap;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setMinAngle(int minAngle) {
        this.minAngle = minAngle;
    }

    public void startDraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long total = 0;
        int nonZero = 0;
        for (Integer value : dataMap) {
            total += value;
            if (value > 0) {
                nonZero++;
            }
        }
        // Nothing is drawn when the values sum to zero or less, which also avoids dividing by a
        // zero total below.
        if (total <= 0) {
            return;
        }
        // Side of the largest square that fits inside the padding; the spare width or height is
        // split evenly to centre it.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left, top, left + size, top + size);
        // The angle left after every non-zero slice has its minimum is shared by value.
        float free = 360f - minAngle * nonZero;
        // Canvas angles run clockwise from the positive x-axis, so -90 starts the first wedge at
        // the top.
        float start = -90;
        for (int i = 0; i < dataMap.size(); i++) {
            int value = dataMap.get(i);
            if (value <= 0) {
                continue;
            }
            // Example: values 1 and 3 with minAngle 10 give total 4 and free 340, so the sweeps
            // are 10+85=95 and 10+255=265, which sum to 360.
            float sweep = minAngle + free * value / total;
            paint.setColor(colors.size() > i ? colors.get(i) : 0xFFCCCCCC);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
