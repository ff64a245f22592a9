/*
 * A SwipeRefreshLayout that adds only the two standard constructors and declares an OnLoadListener
 * callback type whose single onLoad method is meant for load-more handlers.
 */
package com.garronor.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局，并带有上拉加载的回调接口
 */
public class SwipeInheritRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    public SwipeInheritRefreshLayout(Context context) {
        super(context);
    }

    public SwipeInheritRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
