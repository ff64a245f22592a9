/*
 * A pull-to-refresh container that, on its first layout, searches its descendants for a list and
 * hooks the list's scroll events to request more data near the end. The isLoading flag gates
 * loading: loadMore sets it before calling onLoad, and the caller must call setLoading(false) when
 * the data arrives, or no further load is ever requested.
 */
package com.lanrotro.baselibrary.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新，并在内部列表滑到底时触发加载更多（OnLoadListener）
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /**
     * Found once and then kept, so later layouts do not search again.
     */
    private AbsListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading;
    private boolean loadMoreEnabled = true;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            // The search is depth-first, so the first list in child order is the one used.
            mListView = findList(this);
            if (mListView != null) {
                // setOnScrollListener holds only one listener, so any scroll listener set on the
                // list before this layout is replaced.
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Fires when the last item is visible and the list does not fit on one
                        // screen. For example, total 20, first 12 and visible 8 gives 20 >= 20 and
                        // 8 < 20, so it loads; a list of 5 items that are all visible never
                        // triggers.
                        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                                && visibleItemCount < totalItemCount) {
                            loadMore();
                        }
                    }
                });
            }
        }
    }

    private AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void loadMore() {
        // onScroll fires repeatedly while the end stays visible, and the isLoading check collapses
        // those calls into one request; no load starts during a pull refresh.
        if (mOnLoadListener != null && loadMoreEnabled && !isLoading && !isRefreshing()) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /** 关闭加载更多，只保留下拉刷新 */
    public void disableLoadMore() {
        // No method here turns loading back on.
        loadMoreEnabled = false;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
