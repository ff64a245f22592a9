/*
 * Draws a score gauge: a fixed grey arc, an orange arc over the same oval whose sweep follows
 * progress, and the score text centred on top. setProgress and setArcText each store their value
 * and invalidate, and onDraw recomputes the oval from the current view size on every frame.
 */
package com.garronor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度条（信用分）：270 度的灰色底弧，上面按 progress / 100 画橙色进度弧，中间显示分数
 */
public class ArcProgressBar extends View {

    private static final int MAX = 100;
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private int progress;
    private String arcText = "0";

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 10 * density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFFF9608);
        textPaint.setTextSize(40 * density);
        textPaint.setFakeBoldText(true);
    }

    /**
     * 中间显示的分数
     */
    public void setArcText(int text) {
        arcText = String.valueOf(text);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..MAX, so a score of 130 draws a full arc and -5 draws none.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracting the stroke width keeps the half of the stroke that lies outside the oval
        // inside the view; e.g. a 200x300 px view at density 2 has a 20 px stroke, size 180, left
        // 10 and top 60.
        float size = Math.min(getWidth(), getHeight()) - strokeWidth;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        arcPaint.setColor(0xFFEEEEEE);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        if (progress > 0) {
            arcPaint.setColor(0xFFFF9608);
            // Sweep scales linearly with progress: 50 sweeps 135 of the 270 degrees.
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * progress / MAX, false, arcPaint);
        }
        // Centres the text vertically: ascent is negative, so this puts the baseline below the
        // centre by half the text height.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(arcText, getWidth() / 2f, baseline, textPaint);
    }
}
