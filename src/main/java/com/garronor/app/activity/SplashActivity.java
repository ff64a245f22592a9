/*
 * Shows the guide pages passed in the launching intent in a pager, marks the current page with a
 * row of dots when there is more than one page, and opens MainActivity and closes itself after a
 * countdown or a tap on skip. initData reads the list and creates both the pager and the timer.
 * The page listener moves the selected dot. The skip click, the timer's finish and onDestroy all
 * share the one TimeCount held in time, which exists only once initData has run.
 */
package com.garronor.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.activity.adapter.SplashViewpagerAdapter;
import com.garronor.app.activity.bean.GuideVO;
import com.lanrotro.baselibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class SplashActivity extends BaseActivity {

    private ViewPager mViewPager;
    private SplashViewpagerAdapter mWelcomeViewpagerAdapter;
    private LinearLayout mLlLayoutDots;
    /**
     * One dot per guide entry, in pager order; only initDots fills it, so it stays empty when
     * there is a single page.
     */
    private List<ImageView> dots = new ArrayList<>();
    private LinearLayout.LayoutParams mDotParams;
    private int guideSize;
    private List<GuideVO> guideList = new ArrayList<GuideVO>();
    /**
     * Position of the page whose dot is selected; it starts at 0 to match the dot that initDots
     * selects.
     */
    private int currPageIndex;
    private TimeCount time;

    private LinearLayout mLlSkip;
    private TextView mTvSecond;
    private TextView mTvSkip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mLlLayoutDots = (LinearLayout) findViewById(R.id.llLayoutDots);
        mLlSkip = (LinearLayout) findViewById(R.id.ll_skip);
        mTvSecond = (TextView) findViewById(R.id.tv_second);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);
    }

    @Override
    protected void initListener() {
        setOnClick(mTvSkip);
        initViewPagerListener();
    }

    @Override
    protected void initData() {
        // The caller must put a serializable list under "guideList"; its size decides whether dots
        // are shown.
        guideList = (List<GuideVO>) getIntent().getSerializableExtra("guideList");
        guideSize = guideList.size();
        initViewPager();
        // Dots appear only for two or more pages. With one page the indicator row is hidden and
        // dots stays empty, which the page listener guards against through guideSize.
        if (guideSize > 1) {
            initDots();
        } else {
            mLlLayoutDots.setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        mWelcomeViewpagerAdapter = new SplashViewpagerAdapter(this, guideList);
        mViewPager.setAdapter(mWelcomeViewpagerAdapter);
        // Runs for 5500 ms with a tick about every 1000 ms; onFinish then opens MainActivity
        // unless skip or onDestroy cancelled the timer first.
        time = new SplashActivity.TimeCount(5500, 1000);
        time.start();
    }

    private void initDots() {
        mDotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp converted to pixels for the current screen density, used as the gap to the right
        // of each dot.
        mDotParams.rightMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        for (int i = 0; i < guideList.size(); i++) {
            ImageView dot = new ImageView(getApplicationContext());
            dot.setImageResource(R.drawable.dot_selector);
            dot.setSelected(false);
            mLlLayoutDots.addView(dot, mDotParams);
            dots.add(dot);
        }
        // Selects the first dot to match page 0, which the pager shows first.
        dots.get(0).setSelected(true);
    }

    private void initViewPagerListener() {

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (guideSize > 1) {
                    // Clears the old dot before storing the new position; the modulo keeps the
                    // index inside dots, whose length equals the list size.
                    dots.get(currPageIndex % guideList.size()).setSelected(false);
                    currPageIndex = position;
                    dots.get(currPageIndex % guideList.size()).setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                // Cancelling first stops onFinish from opening MainActivity a second time after
                // this screen has already done so.
                time.cancel();
                MainActivity.start(this, null);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before the countdown ends opens nothing afterwards.
        time.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, e.g. 5500 ms left shows 5秒 and 1499 ms left shows
            // 1秒.
            mTvSecond.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            MainActivity.start(SplashActivity.this, null);
            finish();
        }
    }
}
