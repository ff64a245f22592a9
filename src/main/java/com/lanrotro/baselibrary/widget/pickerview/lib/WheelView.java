/*
 * Draws a vertical picker whose whole scroll state is one pixel offset, offsetY, where row k sits
 * at centerY + k * itemHeight - offsetY. setTextSize derives itemHeight, which onMeasure, onDraw
 * and the index math all divide by. Touch drags move offsetY directly; on release smoothScrollTo
 * animates it to a whole row, and the animation's end snaps the offset and notifies the listener.
 * In cyclic mode the offset is unbounded and indices wrap by modulo; otherwise it is clamped
 * between the first and last rows.
 */
package com.lanrotro.baselibrary.widget.pickerview.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.lanrotro.baselibrary.widget.pickerview.adapter.ArrayWheelAdapter;
import com.lanrotro.baselibrary.widget.pickerview.listener.OnItemSelectedListener;

/**
 * 滚轮：上下拖动或轻扫选择一项，停下后回调 OnItemSelectedListener。中间一行为选中项，
 * 其后可显示单位 label，其前可显示 frontLabel。
 */
public class WheelView extends View {

    /**
     * Rows the default measured height holds; onDraw draws however many rows fit the real height.
     */
    private static final int VISIBLE_COUNT = 5;

    private ArrayWheelAdapter<?> adapter;
    private boolean limitLength;
    private boolean cyclic;
    private String label;
    private String frontLabel;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height in pixels, 2.4 times the center text size; first set when the constructor calls
     * setTextSize.
     */
    private float itemHeight;
    /** 滚动偏移，选中项为 round(offsetY / itemHeight) */
    private float offsetY;
    /**
     * lastY gives the per-move deltas; downY lets the release tell a tap from a drag.
     */
    private float lastY, downY;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Non-null only while a settle animation may be running; stopAnimation cancels and clears it.
     */
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        centerPaint.setColor(0xFF333333);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFAAAAAA);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(0xFF333333);
        linePaint.setColor(0xFFDDDDDD);
        setTextSize(17);
    }

    /** 字号（sp） */
    public void setTextSize(float sp) {
        // Read before itemHeight changes so the same row stays selected: item 3 at height 40
        // (offset 120) becomes offset 150 at height 50.
        int current = getCurrentItem();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px * 0.9f);
        labelPaint.setTextSize(px * 0.9f);
        // For example 17 sp at a 3.0 scale gives 51 px text and a 122.4 px row.
        itemHeight = px * 2.4f;
        offsetY = current * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        setAdapter(adapter, false);
    }

    /** limitLength 为 true 时按适配器的 length 截断过长的文字 */
    public void setAdapter(ArrayWheelAdapter adapter, boolean limitLength) {
        // The position comes from the old adapter and is re-clamped to the new one, so item 7
        // becomes item 4 when the new list has five entries.
        int current = getCurrentItem();
        this.adapter = adapter;
        this.limitLength = limitLength;
        // Also cancels any running settle animation, so no selection callback follows.
        setCurrentItem(current);
    }

    public ArrayWheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setFrontLabel(String frontLabel) {
        this.frontLabel = frontLabel;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** 选中指定位置（不回调监听），超出范围时取最近的一项 */
    public void setCurrentItem(int index) {
        // Cancelling first keeps a running animation from overwriting the offset; its end handler
        // then skips the callback.
        stopAnimation();
        int count = count();
        // Clamped even in cyclic mode: index 9 with five items selects 4, negatives select 0, and
        // an empty wheel sits at 0.
        index = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        offsetY = index * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0 || itemHeight == 0) {
            return 0;
        }
        // Nearest row wins: offset 130 at height 50 gives 2.6, so row 3; in cyclic mode row -1 of
        // 5 wraps to 4.
        int index = Math.round(offsetY / itemHeight);
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = (int) (60 * getResources().getDisplayMetrics().density);
        // Height fits five rows plus vertical padding; resolveSize lets an exact parent size
        // override it.
        int height = (int) (itemHeight * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = centerY();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(getPaddingLeft(), cy - itemHeight / 2, getWidth() - getPaddingRight(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(getPaddingLeft(), cy + itemHeight / 2, getWidth() - getPaddingRight(), cy + itemHeight / 2, linePaint);
        int count = count();
        if (count == 0) {
            return;
        }
        // Rows from center to edge: 250 px of content with 50 px rows gives 2.5.
        float half = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f / itemHeight;
        // Row range that can be seen, with one spare row on each side; offset 100, height 50 and
        // half 2.5 give rows -2 to 6.
        int first = (int) Math.floor(offsetY / itemHeight - half) - 1;
        int last = (int) Math.ceil(offsetY / itemHeight + half) + 1;
        for (int k = first; k <= last; k++) {
            int index = k;
            if (cyclic) {
                // Cyclic wheels map any row to an item by modulo; other wheels skip rows past
                // either end.
                index = ((k % count) + count) % count;
            } else if (k < 0 || k >= count) {
                continue;
            }
            float y = cy + k * itemHeight - offsetY;
            float distance = Math.abs(y - cy) / itemHeight;
            // Only the row within half a row of center uses the darker center paint.
            Paint paint = distance < 0.5f ? centerPaint : outerPaint;
            // Alpha falls linearly with distance and never below 20%: distance 1 with half 2.5
            // gives 1 - 1/3.5, about 0.71, so alpha 182.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (half + 1))));
            canvas.drawText(adapter.getItemText(index, limitLength), cx, baseline(paint, y), paint);
        }
        // Labels sit a sixth of a row beside the selected text, so they move as its width changes.
        float textHalf = centerPaint.measureText(adapter.getItemText(getCurrentItem(), limitLength)) / 2f;
        float gap = itemHeight / 6f;
        if (!TextUtils.isEmpty(label)) {
            // Alignment is reset each time because label and frontLabel share one paint.
            labelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, cx + textHalf + gap, baseline(labelPaint, cy), labelPaint);
        }
        if (!TextUtils.isEmpty(frontLabel)) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(frontLabel, cx - textHalf - gap, baseline(labelPaint, cy), labelPaint);
        }
    }

    private static float baseline(Paint paint, float centerY) {
        // Centers the glyph box on centerY; ascent is negative, so ascent -40 and descent 10 put
        // the baseline 15 px below center.
        return centerY - (paint.descent() + paint.ascent()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel leaves touches to the default View handling.
        if (count() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                lastY = downY = y;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over vertical drags.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down lowers the offset, bringing earlier rows toward the
                // center.
                offsetY = clamp(offsetY - (y - lastY));
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float target;
                // Movement under the touch slop counts as a tap; the target adds whole rows from
                // center to the touch, so a tap 100 px below center with 50 px rows adds two.
                if (Math.abs(y - downY) < touchSlop) {
                    // 轻点：滚到被点的那一项
                    target = offsetY + Math.round((y - centerY()) / itemHeight) * itemHeight;
                } else {
                    // Fling: a quarter second of the release velocity; an upward -2000 px/s adds
                    // 500 px, ten 50 px rows.
                    target = offsetY - velocityTracker.getYVelocity() * 0.25f;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                // Rounded to a whole row, then clamped; the bounds are row multiples, so the
                // result stays on a row. Every release starts an animation, so the listener fires
                // after each gesture unless it is interrupted.
                smoothScrollTo(clamp(Math.round(target / itemHeight) * itemHeight));
                break;
            default:
                break;
        }
        return true;
    }

    private float clamp(float offset) {
        // Cyclic offsets are unbounded and wrapped later by getCurrentItem; other offsets stay
        // between row 0 and the last row.
        return cyclic ? offset : Math.max(0, Math.min(offset, (count() - 1) * itemHeight));
    }

    private void smoothScrollTo(float target) {
        animator = ValueAnimator.ofFloat(offsetY, target);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() reports cancel and then end, so this flag keeps a cancelled run from
            // snapping and calling back.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                animator = null;
                int current = getCurrentItem();
                // Snaps to the wrapped row, folding cyclic offsets back into range: offset 350
                // with height 50 and five items becomes row 2, offset 100.
                offsetY = current * itemHeight;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(current);
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
