// Stand-in for the handmark PullToRefresh PullToRefreshBase: wraps a scrolling view, shows a text label while it is pulled or refreshing, and calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * This stub has only four modes, while the library's Mode also has MANUAL_REFRESH_ONLY.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** One label (start or end) with its three texts. */
    static class LoadingLabel implements ILoadingLayout {
        final TextView view;
        CharSequence pull;
        CharSequence release;
        CharSequence refreshing;

        LoadingLabel(Context context, boolean start) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setTextColor(0xFF666666);
            view.setVisibility(GONE);
            // The texts are fixed here, while the library reads its default labels from its string
            // resources.
            pull = start ? "下拉刷新..." : "上拉加载...";
            release = start ? "放开刷新..." : "放开加载...";
            refreshing = start ? "正在刷新..." : "正在加载...";
        }

        /**
         * Only the label's text and visibility change here, while the library slides its header
         * into view with an arrow or spinner and moves the content along with the pull.
         */
        void show(CharSequence text) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            pull = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            refreshing = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            release = releaseLabel;
        }
    }

    private final T refreshableView;
    final LoadingLabel startLabel;
    final LoadingLabel endLabel;
    private final int touchSlop;
    private final boolean initialized;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float downY;
    private int dragging; // 0 none, 1 from start, -1 from end

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        startLabel = new LoadingLabel(context, true);
        endLabel = new LoadingLabel(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(refreshableView);
        initialized = true;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the labels around the refreshable view; list views put them inside the list instead. */
    protected void addRefreshableView(T view) {
        super.addView(startLabel.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(endLabel.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children declared inside this view in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!initialized) {
            super.addView(child, index, params);
        } else if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) startLabel.setPullLabel(label);
                if (includeEnd) endLabel.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) startLabel.setRefreshingLabel(label);
                if (includeEnd) endLabel.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) startLabel.setReleaseLabel(label);
                if (includeEnd) endLabel.setReleaseLabel(label);
            }
        };
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the start label as refreshing and calls the listener, as a pull from the start would. */
    public final void setRefreshing() {
        startRefreshing(true);
    }

    /**
     * Hides the labels at once, even when not refreshing, while the library scrolls its header
     * back out with an animation and only does so while refreshing.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        startLabel.view.setVisibility(GONE);
        endLabel.view.setVisibility(GONE);
    }

    private void startRefreshing(final boolean fromStart) {
        refreshing = true;
        (fromStart ? startLabel : endLabel).show((fromStart ? startLabel : endLabel).refreshing);
        post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshBase.this);
                } else if (onRefreshListener2 != null) {
                    if (fromStart) {
                        onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                    } else {
                        onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    private int pullDirection(float dy) {
        if (refreshing || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        if (dy > 0 && mode.showsStart() && !refreshableView.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && mode.showsEnd() && !refreshableView.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            dragging = pullDirection(ev.getY() - downY);
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) {
            return super.onTouchEvent(ev);
        }
        LoadingLabel label = dragging > 0 ? startLabel : endLabel;
        // The release point here is six touch slops of finger travel, while the library divides
        // the pull by a friction factor and compares it with the header's height.
        boolean farEnough = Math.abs(ev.getY() - downY) > 6 * touchSlop;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                label.show(farEnough ? label.release : label.pull);
                return true;
            case MotionEvent.ACTION_UP:
                if (farEnough) {
                    startRefreshing(dragging > 0);
                } else {
                    label.view.setVisibility(GONE);
                }
                dragging = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                label.view.setVisibility(GONE);
                dragging = 0;
                return true;
            default:
                return true;
        }
    }
}
