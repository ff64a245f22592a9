/*
 * Shows the user's medal records in a paged list with pull-to-refresh and load-more. onRefresh
 * resets to page 1 and asks UserMedalPresenter with isRefresh true, while onLoad asks for the next
 * page with isRefresh false. Both answers arrive in getUserMedal. It replaces or appends to list,
 * the same list the adapter was built on, then notifies the adapter.
 */
package com.garronor.app.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.adapter.IntegrityIntegralAdapter;
import com.garronor.app.user.bean.UserMedalVO;
import com.garronor.app.user.presenter.UserMedalPresenter;
import com.garronor.app.user.view.UserMedalView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 诚信积分
 */

public class IntegrityIntegralActivity extends BaseActivity implements UserMedalView, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private LinearLayout mLlTopLeft;
    private RelativeLayout mRlTop;
    private TextView mTvTopTitle;
    private ListView mLvIntegrityIntegral;
    private UserMedalPresenter userMedalPresenter;
    private List<UserMedalVO> list = new ArrayList<>();
    private RefreshLayout swipeRefreshLayout;
    private IntegrityIntegralAdapter integrityIntegralAdapter;
    /**
     * Last page requested: 1 after a refresh, raised by each load.
     */
    private int pageindex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integrity_integral;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLvIntegrityIntegral = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.integrity_integral);
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));
        Utils.setViewShadow(this, swipeRefreshLayout, getResources().getDimension(R.dimen.dim15),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        // The adapter holds this same list, so changes made in getUserMedal show after
        // notifyDataSetChanged.
        integrityIntegralAdapter = new IntegrityIntegralAdapter(this, list);
        mLvIntegrityIntegral.setAdapter(integrityIntegralAdapter);
        userMedalPresenter = new UserMedalPresenter(this, this);
        // The first load goes through the refresh path, so the spinner shows and page 1 is
        // requested.
        onRefresh();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's call when the screen closes.
        userMedalPresenter.cancelCall();
    }

    @Override
    public void onLoad() {
        // The counter advances before the request. It is rolled back in getUserMedal if the page
        // comes back empty, so the next load asks for the same page again.
        pageindex++;
        userMedalPresenter.getUserMedal(pageindex, false);
    }

    @Override
    public void onRefresh() {
        pageindex = 1;
        swipeRefreshLayout.setRefreshing(true);
        userMedalPresenter.getUserMedal(pageindex, true);
    }

    @Override
    public void getUserMedal(List<UserMedalVO> userMedalList, boolean isRefresh) {
        // The old rows stay visible until the refresh answer arrives and are cleared only then.
        if (isRefresh){
            swipeRefreshLayout.setRefreshing(false);
            list.clear();
        }else {
            if (userMedalList.size() <= 0){
                pageindex--;
            }
            // Ends the load-more indicator whether or not the page had rows.
            swipeRefreshLayout.setLoading(false);
        }
        list.addAll(userMedalList);
        integrityIntegralAdapter.notifyDataSetChanged();
    }
}
