// Stand-in for the crosswall CoverFlow PagerContainer: a frame around a ViewPager that lets the neighbouring pages show and take touches.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {

    private ViewPager pager;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViewPager();
    }

    /** The ViewPager declared as this view's first child, or one made here when there is none. */
    public ViewPager getViewPager() {
        if (pager == null) {
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            if (child instanceof ViewPager) {
                pager = (ViewPager) child;
                LayoutParams lp = (LayoutParams) pager.getLayoutParams();
                if (lp.gravity == -1) {
                    lp.gravity = Gravity.CENTER;
                }
            } else {
                pager = new ViewPager(getContext());
                int width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
                addView(pager, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
            pager.setClipChildren(false);
        }
        return pager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches beside the centre page are handed to the pager, so the side pages can be swiped too.
        ViewPager viewPager = getViewPager();
        MotionEvent event = MotionEvent.obtain(ev);
        event.offsetLocation(-viewPager.getLeft(), -viewPager.getTop());
        boolean handled = viewPager.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }
}
