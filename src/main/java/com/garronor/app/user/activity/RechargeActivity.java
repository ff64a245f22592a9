/*
 * Shows a recharge screen with one pager page per account card, built by RechargeViewAdapter from
 * a serialized card list passed in the launching intent. A separate list of tab titles starts with
 * one fixed title and gains the second card's name when that card exists and has a non-empty name.
 * Only when at least two titles exist is the tab container made visible and a navigator with a
 * line indicator attached. Tapping a title moves the pager, and ViewPagerHelper.bind keeps the
 * indicator in step with swipes.
 */
package com.garronor.app.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.adapter.RechargeViewAdapter;
import com.garronor.app.user.bean.UserAccountCardVO;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.widget.NoScrollViewPager;
import com.lanrotro.baselibrary.widget.magicIndicator.MagicIndicator;
import com.lanrotro.baselibrary.widget.magicIndicator.ViewPagerHelper;
import com.lanrotro.baselibrary.widget.magicIndicator.abs.CommonNavigatorAdapter;
import com.lanrotro.baselibrary.widget.magicIndicator.abs.IPagerTitleView;
import com.lanrotro.baselibrary.widget.magicIndicator.indicator.CommonNavigator;
import com.lanrotro.baselibrary.widget.magicIndicator.indicator.IPagerIndicator;
import com.lanrotro.baselibrary.widget.magicIndicator.indicator.LinePagerIndicator;
import com.lanrotro.baselibrary.widget.magicIndicator.titles.ColorFlipPagerTitleView;
import com.lanrotro.baselibrary.widget.magicIndicator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RechargeActivity extends BaseActivity {

    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private LinearLayout mLlTab;
    private MagicIndicator tab;
    private NoScrollViewPager viewPager;
    private RechargeViewAdapter rechargeViewAdapter;
    /**
     * Replaced in initData by the intent extra, so this empty list only exists until then.
     */
    private List<UserAccountCardVO> cardList = new ArrayList<>();
    /**
     * Tab titles by position: index 0 is the fixed first title and pairs with pager page 0.
     */
    private List<String> list = new ArrayList<>(Arrays.asList("普卡"));

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = findViewById(R.id.ll_top_left);
        mTvTopTitle = findViewById(R.id.tv_top_title);
        mLlTab = findViewById(R.id.ll_tab);
        tab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
    }

    @Override
    protected void initData() {
        // The caller must put a non-null list under the "list" key, because size() is called on it
        // right below.
        cardList = (List<UserAccountCardVO>) getIntent().getSerializableExtra("list");

        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.recharge);

        // Setting the limit to the card count keeps every card's page alive while the user
        // switches, so a page is not rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(cardList.size());
        rechargeViewAdapter = new RechargeViewAdapter(getSupportFragmentManager(), cardList);
        viewPager.setAdapter(rechargeViewAdapter);

        // Only the card at index 1 can add a title. For example, two cards with the second named
        // "Gold" give titles [fixed, "Gold"] and two tabs, while a second card with an empty name
        // leaves one title and no tab strip.
        if (cardList.size() > 1) {
            if (!TextUtils.isEmpty(cardList.get(1).getName())) {
                list.add(cardList.get(1).getName());
            }
        }
        // A single title gets no navigator, so the tab container is not made visible here and
        // nothing is bound to the pager.
        if (list.size() > 1) {
            mLlTab.setVisibility(View.VISIBLE);
            CommonNavigator commonNavigator = new CommonNavigator(this);
            commonNavigator.setScrollPivotX(0.65f);
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Tab count comes from the title list, not the card list, so tabs and pages
                    // can differ in number.
                    return list == null ? 0 : list.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                    simplePagerTitleView.setText(list.get(index));
                    simplePagerTitleView.setTextSize(getResources().getDimension(R.dimen.txt13));
                    simplePagerTitleView.getPaint().setFakeBoldText(true);
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.orange));

                    // Each title captures its own index, so tapping the n-th title jumps to page
                    // n.
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY uses the fixed line width set below instead of the title's
                    // width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(getResources().getDimension(R.dimen.dim4));
                    indicator.setLineWidth(getResources().getDimension(R.dimen.dim150));
                    indicator.setRoundRadius(getResources().getDimension(R.dimen.dim6));
                    // The start point accelerates and the end point decelerates, so the line
                    // stretches and then shrinks while moving between tabs.
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(getResources().getColor(R.color.orange));
                    return indicator;
                }
            });
            tab.setNavigator(commonNavigator);
            ViewPagerHelper.bind(tab, viewPager);
        }
    }

    @Override
    protected void processClick(View v) {
        // Only the back area is handled here; any other id is ignored.
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            default:
                break;
        }
    }

}
