/*
 * Lists the user's blacklist with pull-to-refresh and lets each entry be removed. onRefresh, which
 * also runs once from initData, asks BlackListPresenter for the list, and getBlackList refills the
 * same list instance that the adapter holds. Tapping an item's control stores its index in pos and
 * asks the presenter to delete that entry by its target user id, and deleteMyBlackList then
 * removes the row at pos. The pending request is cancelled in onDestroy.
 */
package com.garronor.app.set.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.set.adapter.BlacklistAdapter;
import com.garronor.app.set.bean.BlackVO;
import com.garronor.app.set.presenter.BlackListPresenter;
import com.garronor.app.set.view.BlackListView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BlacklistActivity extends BaseActivity implements BlackListView, SwipeRefreshLayout.OnRefreshListener{

    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private RefreshLayout swipeRefreshLayout;
    private ListView mLvBlacklist;
    /**
     * Shared with BlacklistAdapter and never reassigned; it is only cleared, refilled or shrunk,
     * so the adapter stays bound to it.
     */
    private List<BlackVO> list = new ArrayList<>();
    private BlacklistAdapter blacklistAdapter;
    private BlackListPresenter blp;
    /**
     * Index of the last delete request. The row is removed by this index when the reply arrives,
     * so the list must not change between the tap and the reply.
     */
    private int pos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLvBlacklist = (ListView) findViewById(R.id.lv_blacklist);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.disableLoadMore();
        // blacklistAdapter is created in initData, so this line works only if initData has already
        // run.
        blacklistAdapter.setmItemOnClickListener(new BlacklistAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(View view, int position) {
                pos = position;
                // The server call is keyed by the entry's target user id, while the local removal
                // later uses the index.
                blp.deleteMyBlackList(list.get(position).getToUserId());
            }
        });
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.blacklist);
        //设置阴影
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim15));
        blacklistAdapter = new BlacklistAdapter(this,list);
        mLvBlacklist.setAdapter(blacklistAdapter);
        blp = new BlackListPresenter(this,this);
        // The first load goes through the same path as a pull-down, so the spinner is shown for it
        // too.
        onRefresh();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void getBlackList(List<BlackVO> blackList) {
        // Clears and refills the list in place rather than replacing it, because the adapter holds
        // this instance.
        swipeRefreshLayout.setRefreshing(false);
        list.clear();
        list.addAll(blackList);
        blacklistAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteMyBlackList() {
        WinToast.toast(this,"解除成功");
        // Removes by int index, so the stored pos must still point at the tapped row.
        list.remove(pos);
        blacklistAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending request.
        blp.cancelCall();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        blp.getMyBlackList();
    }
}
