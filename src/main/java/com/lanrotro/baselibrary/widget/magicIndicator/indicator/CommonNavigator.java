/*
 * Builds a row of title views from an adapter inside a frame it shares with one indicator view,
 * either stretched to the navigator's width or wrapped in a horizontal scroller. Each layout
 * records the titles' bounds and hands them to the indicator. Page scroll events then move the
 * indicator and the scroll offset, while selection events mark one title selected and the rest
 * deselected. Adjust mode is read only when setAdapter rebuilds the views, so it must be set
 * before setAdapter; the scroll pivot is read on every scroll.
 */
package com.lanrotro.baselibrary.widget.magicIndicator.indicator;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lanrotro.baselibrary.widget.magicIndicator.abs.CommonNavigatorAdapter;
import com.lanrotro.baselibrary.widget.magicIndicator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行标题加一个指示器。adjustMode 时标题平分宽度，否则可横向滚动，滚动时选中项停在 scrollPivotX 处。
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private float mScrollPivotX = 0.5f;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<Rect> mTitleRects = new ArrayList<>();
    /**
     * Stored even before any views exist, so init can apply the last selection.
     */
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        // Each call discards the old children and rebuilds everything from the adapter.
        init();
    }

    private void init() {
        removeAllViews();
        mTitleContainer = new LinearLayout(getContext());
        FrameLayout content = new FrameLayout(getContext());
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            // The content is WRAP_CONTENT wide here so the titles can run past the visible width
            // and scroll.
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Titles and indicator share this frame, so the title bounds and the indicator's drawing
        // use the same coordinates.
        content.addView(mTitleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(getContext(), i);
            // Adjust mode gives each title zero width and weight 1, which splits the width
            // equally; otherwise each title takes its natural width.
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(title, lp);
        }
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            // The indicator covers the whole content frame and draws wherever the title rects tell
            // it to.
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        }
        // Applies the stored selection to the newly created titles.
        onPageSelected(mSelected);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        // Rebuilt on every layout because title sizes can change; the indicator keeps its own copy
        // since this list is cleared on the next pass.
        mTitleRects.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            mTitleRects.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mTitleRects);
            // Places the indicator under the selected title with zero offset, so it is positioned
            // correctly right after layout.
            mIndicator.onPageScrolled(mSelected, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset);
        }
        // Skips scrolling when no scroller was built or when the position has no recorded rect, as
        // happens before the first layout.
        if (mScrollView != null && position < mTitleRects.size()) {
            Rect r = mTitleRects.get(position);
            // Puts the current title's center at scrollPivotX of the visible width, then shifts it
            // by the offset. For example, a title spanning 200 to 300 in a view 400 wide with
            // pivot 0.5 gives 250 - 200 = 50 at offset 0, and 100 at offset 0.5.
            int target = (int) (r.centerX() - mScrollView.getWidth() * mScrollPivotX + r.width() * positionOffset);
            // HorizontalScrollView clamps the target to its scroll range, so negative targets near
            // the first title scroll to 0.
            mScrollView.scrollTo(target, 0);
        }
    }

    public void onPageSelected(int position) {
        mSelected = position;
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is cast, so every title view must implement IPagerTitleView.
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            // A position outside the range of titles leaves all of them deselected.
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }
}
