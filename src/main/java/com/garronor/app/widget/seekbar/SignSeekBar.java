/*
 * A horizontal slider split into equal sections, with a dot at each section point, an optional
 * multi-line label per point and a round thumb. Settings live in a SignConfigBuilder that build()
 * installs as the bar's config, and every geometry helper reads that config and the current size.
 * xOf and valueOf map between values and track x positions, and snap rounds to the nearest section
 * point. While dragging, progress follows the finger and is reported; on release the raw value is
 * reported, snapped, then reported again.
 */
package com.garronor.app.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 分段滑动条：min 到 max 分为 sectionCount 段，每个分段点下方显示一个标签（可含换行），
 * 松手后停在最近的分段点上
 */
public class SignSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** 配置，build() 后生效 */
    public class SignConfigBuilder {
        private String[] labels = new String[0];
        private float min;
        private float max = 100;
        private float progress;
        private int sectionCount = 10;
        private int sectionTextColor = 0xFF333333;
        private int sectionTextSize = 13;
        private int sectionTextPosition = 2;

        public SignConfigBuilder bottomSidesLabels(String[] labels) {
            this.labels = labels;
            return this;
        }

        public SignConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public SignConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public SignConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public SignConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public SignConfigBuilder sectionTextColor(int color) {
            this.sectionTextColor = color;
            return this;
        }

        /** 标签字号，单位 sp */
        public SignConfigBuilder sectionTextSize(int sp) {
            this.sectionTextSize = sp;
            return this;
        }

        /** 2 为标签在滑条下方，其他值在上方 */
        public SignConfigBuilder sectionTextPosition(int position) {
            this.sectionTextPosition = position;
            return this;
        }

        public void build() {
            // Installed first so that the clamp two steps below uses this builder's min and max.
            config = this;
            textPaint.setColor(sectionTextColor);
            // Converts sp to pixels with the display metrics, so label size follows the user's
            // font scale.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sectionTextSize, getResources().getDisplayMetrics()));
            SignSeekBar.this.progress = clamp(progress);
            // requestLayout is needed because the label line count and text size change the
            // measured height.
            requestLayout();
            invalidate();
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private SignConfigBuilder config = new SignConfigBuilder();
    private OnProgressChangedListener listener;
    private float progress;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * density);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public SignConfigBuilder getConfigBuilder() {
        // Returns a fresh builder holding defaults, not a copy of the current config, so any
        // setting not repeated before build() reverts to its default.
        return new SignConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** 直接移到某个进度，不回调监听 */
    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    private float clamp(float value) {
        // Bounds a value by the current config; with min 0 and max 100, 130 becomes 100.
        return Math.max(config.min, Math.min(config.max, value));
    }

    private float trackLeft() {
        return getPaddingLeft() + 24 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 24 * density;
    }

    private float trackY() {
        float lines = maxLines() * textPaint.getFontSpacing();
        // With labels below (position 2) the track sits 14 dp under the top padding; otherwise it
        // is pushed down by the tallest label block, e.g. 2 lines at 20 px spacing add 40 px.
        return config.sectionTextPosition == 2 ? getPaddingTop() + 14 * density : getPaddingTop() + lines + 14 * density;
    }

    private int maxLines() {
        // Starts at 1, so one text line is reserved even with no labels.
        int lines = 1;
        for (String label : config.labels) {
            lines = Math.max(lines, label.split("\n").length);
        }
        return lines;
    }

    private float xOf(float value) {
        float range = config.max - config.min;
        // A zero or negative range maps every value to the left end; e.g. min 0, max 100, track
        // 24..324 px and value 25 give x 99.
        float fraction = range <= 0 ? 0 : (value - config.min) / range;
        return trackLeft() + (trackRight() - trackLeft()) * fraction;
    }

    private float valueOf(float x) {
        float width = trackRight() - trackLeft();
        // Inverse of xOf, clamped so touches past either end give min or max.
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        return clamp(config.min + fraction * (config.max - config.min));
    }

    private float snap(float value) {
        if (config.sectionCount <= 0) {
            return value;
        }
        // Rounds to the nearest multiple of step above min: min 0, max 100 and 10 sections give
        // step 10, so 37 snaps to 40 and 34 to 30; a non-positive count or step leaves the value
        // as is.
        float step = (config.max - config.min) / config.sectionCount;
        return step <= 0 ? value : clamp(config.min + Math.round((value - config.min) / step) * step);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired height is the padding, 34 dp for the track and its margins, plus the tallest
        // label block; resolveSize then honours an exact or at-most height spec.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 34 * density + maxLines() * textPaint.getFontSpacing());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setColor(0xFFFF9608);
        canvas.drawLine(trackLeft(), y, xOf(progress), y, paint);
        // A negative section count is treated as 0, which draws a single point at min.
        int sections = Math.max(config.sectionCount, 0);
        for (int i = 0; i <= sections; i++) {
            float value = sections == 0 ? config.min : config.min + (config.max - config.min) * i / sections;
            float x = xOf(value);
            paint.setColor(value <= progress ? 0xFFFF9608 : 0xFFDDDDDD);
            canvas.drawCircle(x, y, 4 * density, paint);
            // Labels pair with points by index; labels beyond sectionCount + 1 are never drawn.
            if (i < config.labels.length) {
                String[] lines = config.labels[i].split("\n");
                // Below the track, the first baseline sits 14 dp plus the ascent under it; above
                // it, the first baseline is raised by the other lines' spacing so that the last
                // line's descent ends 14 dp above the track.
                float lineY = config.sectionTextPosition == 2
                        ? y + 14 * density - textPaint.ascent()
                        : y - 14 * density - (lines.length - 1) * textPaint.getFontSpacing() - textPaint.descent();
                for (String line : lines) {
                    canvas.drawText(line, x, lineY, textPaint);
                    lineY += textPaint.getFontSpacing();
                }
            }
        }
        paint.setColor(0xFFFF9608);
        canvas.drawCircle(xOf(progress), y, 9 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the drag once the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                progress = valueOf(event.getX());
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(this, Math.round(progress), progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                progress = valueOf(event.getX());
                if (listener != null) {
                    // Reported before snapping, so this callback sees the raw release value while
                    // getProgressOnFinally below sees the snapped one.
                    listener.getProgressOnActionUp(this, Math.round(progress), progress);
                }
                progress = snap(progress);
                invalidate();
                if (listener != null) {
                    listener.getProgressOnFinally(this, Math.round(progress), progress, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
