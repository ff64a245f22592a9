/*
 * Shows service orders in four swipeable tabs. initViews joins a FixedIndicatorView tab strip to
 * an SViewPager through an IndicatorViewPager. MyAdapterN gives each tab a label and a new
 * OrderServiceLayerFragment, and each fragment gets a "position" string of comma-separated codes
 * chosen by its tab. The top-left area closes the screen, and initData sets the title.
 */
package com.garronor.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.fragment.OrderServiceLayerFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.lanrotro.baselibrary.base.BaseActivity;

public class OrderServiceActivity extends BaseActivity {

    private TextView tv_top_title;
    private LinearLayout mLlTopLeft;
    private FixedIndicatorView recyclerIndicatorView;
    private SViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;

    @Override
    protected int getLayoutId() {
        // The activity_order layout is reused, so the view ids looked up in initViews must exist
        // in that layout.
        return R.layout.activity_order;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        viewPager = (SViewPager) findViewById(R.id.fragment_moretab_viewPager);
        //是否可以滚动
        viewPager.setCanScroll(true);
        recyclerIndicatorView = (FixedIndicatorView) findViewById(R.id.singleTab_reyclerIndicatorView);
        recyclerIndicatorView.setBackgroundColor(Color.WHITE);
        // While the pager moves, the selected tab's text is drawn in #FF9608 and the other tabs in
        // #666666.
        recyclerIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#FF9608"), Color.parseColor("#666666")));
        recyclerIndicatorView.setScrollBar(new ColorBar(getApplicationContext(), 0, 0));
        // A limit of 4 covers the three neighbours any of the four pages can have, so once a page
        // is created it stays alive while swiping.
        viewPager.setOffscreenPageLimit(4);

        // IndicatorViewPager keeps the strip and the pager in step: tapping a tab switches the
        // page, and swiping moves the highlight.
        indicatorViewPager = new IndicatorViewPager(recyclerIndicatorView, viewPager);
        indicatorViewPager.setAdapter(new MyAdapterN(getSupportFragmentManager()));
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("订单");

    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * getCount and getViewForTab both read names, so a new tab needs a label here and a matching
     * branch in getFragmentForPage.
     */
    private class MyAdapterN extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] names = {"全部", "待完成", "已完成", "已取消"};

        public MyAdapterN(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused, and only its text is set again. The cast below
            // requires the root view of tab_order to be a TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_order, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(names[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call builds a new fragment, and its filter is passed only through the argument
            // bundle.
            OrderServiceLayerFragment mainFragment = new OrderServiceLayerFragment();
            Bundle bundle = new Bundle();
            // Tab 0 passes "2,3,4,5", which is every code used by tabs 1 to 3 put together, and
            // tab 2 passes two codes. Only indices 0 to 3 set an argument, which covers a getCount
            // of 4.
            if (position == 0) {
                bundle.putString("position", "2,3,4,5");
            } else if (position == 1) {
                bundle.putString("position", "2");
            } else if (position == 2) {
                bundle.putString("position", "3,4");
            } else if (position == 3) {
                bundle.putString("position", "5");
            }
            mainFragment.setArguments(bundle);
            return mainFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

}
