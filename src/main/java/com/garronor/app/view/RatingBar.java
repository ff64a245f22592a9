/*
 * Five-star rating bar that draws grey stars and overlays orange fill clipped to the rating, so a
 * fractional rating shows a part-filled star. The rating lives in star and is clamped by setStar.
 * onDraw reads it; while the view is clickable, touches write whole-star values through setStar
 * and then notify the listener. onMeasure asks for 18dp stars with 4dp gaps, but drawing and
 * hit-testing use size(), which works from the actual view size.
 */
package com.garronor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条。可点击时，触摸设置整星评分并回调 OnRatingChangeListener；setClickable(false) 后只显示
 */
public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Preferred star side in pixels; only onMeasure uses it.
     */
    private final int starSize;
    /**
     * Gap between stars in pixels, used in measuring, drawing and touch hit-testing alike.
     */
    private final int starPadding;
    /**
     * Current rating, always kept from 0 to 5 by setStar.
     */
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (18 * density);
        starPadding = (int) (4 * density);
        // Clickable by default, so touches set the rating unless a caller switches this off.
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * 显示的星数，可为小数（如 3.5 显示三颗半）
     */
    public void setStar(float star) {
        // Example: 7 becomes 5 and -1 becomes 0.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: stars are 36px and gaps 8px, so width = 5*36 + 4*8 = 212, plus the
        // horizontal padding.
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * starPadding + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int size() {
        // The star side is the width left after padding and four gaps, divided by five. It is
        // capped by the inner height and kept at least 1, so the path and the touch division are
        // never degenerate.
        int byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * starPadding) / STAR_COUNT;
        return Math.max(1, Math.min(byWidth, getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = size();
        // Stars are centred vertically when the view is taller than one star.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starPadding);
            makeStar(left, top, size);
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(starPath, paint);
            // How much of star i to fill, from 0 to 1; for rating 3.5, index 3 gets 0.5 and index
            // 4 gets 0.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                canvas.save();
                // The clip keeps the orange copy to the left fill fraction of the star's box.
                // save/restore removes the clip before the next star is drawn.
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(0xFFFF9608);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void makeStar(float left, float top, float size) {
        starPath.reset();
        // An inner radius of 0.4 times the outer radius sets how deep the notches between the
        // points are.
        float cx = left + size / 2, cy = top + size / 2, outer = size / 2, inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36 degrees apart, starting straight up at -90 degrees, alternate between
            // outer tips and inner corners.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            // Returning false when not clickable leaves the touch for parent views.
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int size = size();
            float x = event.getX() - getPaddingLeft();
            // Counts the stars touched from the left, each slot being one star plus its gap.
            // Example: with size 36 and gap 8, x = 100 gives ceil(100/44) = 3.
            int count = (int) Math.ceil(x / (size + starPadding));
            // Touches left of the first star still give 1 and touches past the last give 5, so a
            // rating of 0 can only come from setStar.
            count = Math.max(1, Math.min(STAR_COUNT, count));
            // The listener fires only when the whole-star value differs from the current rating,
            // so dragging within one star does not repeat callbacks.
            if (count != star) {
                setStar(count);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(count);
                }
            }
            return true;
        }
        // Other actions, such as cancel, are consumed without changing the rating.
        return true;
    }
}
