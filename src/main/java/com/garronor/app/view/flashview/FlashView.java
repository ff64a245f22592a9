/*
 * Image carousel in a FrameLayout: a ViewPager fills the view, and a row of dot indicators lies
 * over its bottom edge. setImageUris copies the URIs, rebuilds the dots and adapter, and restarts
 * a self-reposting runnable. The runnable turns the page every four seconds, wrapping from the
 * last image to the first. A page-change listener keeps the lit dot in step with both swipes and
 * automatic turns. Detaching from the window stops the timer.
 */
package com.garronor.app.view.flashview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：一页一张图，底部圆点指示当前页，多于一张时自动翻页
 */
public class FlashView extends FrameLayout {

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final LinearLayout dots;
    /**
     * The view's own copy of the caller's list, read by both the adapter and the runnable.
     */
    private final List<String> imageUris = new ArrayList<>();
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while there is more than one image, so with one image or none
            // the loop ends after a single tick.
            if (imageUris.size() > 1) {
                // Modulo wraps the last page back to the first; with 3 images, page 2 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUris.size(), true);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first so the dots, added after it, draw on top.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        int pad = dp(8);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setImageUris(List<String> uris) {
        imageUris.clear();
        imageUris.addAll(uris);
        dots.removeAllViews();
        // Dots are made only for two or more images, so a single image shows no indicator.
        for (int i = 0; i < imageUris.size() && imageUris.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        // A new adapter is set on each call so the pager shows the new list.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUris.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide loads each URI into the page's ImageView.
                Glide.with(container.getContext()).load(imageUris.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page when the pager lets it go, so only the pages the pager keeps
                // stay attached.
                container.removeView((View) object);
            }
        });
        selectDot(0);
        // Removing any pending tick first keeps a single timer running when the list is set more
        // than once.
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, INTERVAL);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot gets a new oval drawable: white for the current page, translucent white for
            // the rest.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the runnable stops reposting after the view leaves the window.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
