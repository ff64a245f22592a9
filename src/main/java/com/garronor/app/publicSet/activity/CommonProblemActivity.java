/*
 * Shows the common questions as an accordion list in which at most one entry is expanded. initData
 * builds the adapter over mProblemsList, creates the presenter and starts the first load through
 * onRefresh. The presenter answers through getProblems, which replaces the list contents in place
 * so that the adapter keeps seeing the same list. Pull-to-refresh repeats the load, and load-more
 * is switched off.
 */
package com.garronor.app.publicSet.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.publicSet.adapter.CommonProblemAdapter;
import com.garronor.app.publicSet.bean.ProblemsVO;
import com.garronor.app.publicSet.presenter.ProblemsPresenter;
import com.garronor.app.publicSet.view.ProblemsView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 常见问题
public class CommonProblemActivity extends BaseActivity implements ProblemsView, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private ListView listView;
    private RefreshLayout swipeRefreshLayout;

    private CommonProblemAdapter commonProblemAdapter;
    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned, or
     * the adapter would keep showing the old data.
     */
    private List<ProblemsVO> mProblemsList = new ArrayList<>();
    private ProblemsPresenter pp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_problem;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        listView = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The question list arrives in a single response, so only pull-down refresh is offered.
        swipeRefreshLayout.disableLoadMore();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's state is read before every entry is closed. Tapping an open
                // entry 2 leaves all entries closed, and tapping a closed entry 2 closes the
                // others and opens entry 2.
                boolean isSelect = mProblemsList.get(position).isOpen();
                for (int i = 0; i < mProblemsList.size(); i++) {
                    mProblemsList.get(i).setOpen(false);
                }
                mProblemsList.get(position).setOpen(isSelect == true ? false : true);
                commonProblemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.common_problem);
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim15));
        commonProblemAdapter = new CommonProblemAdapter(this, mProblemsList);
        listView.setAdapter(commonProblemAdapter);
        pp = new ProblemsPresenter(this, this);
        // The first load goes through the refresh path, so the spinner shows during the initial
        // fetch as well.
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
    public void getProblems(List<ProblemsVO> list) {
        swipeRefreshLayout.setRefreshing(false);
        // Clearing and refilling keeps the same list instance that the adapter was built with.
        mProblemsList.clear();
        mProblemsList.addAll(list);
        commonProblemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        pp.getProblems();
    }
}
