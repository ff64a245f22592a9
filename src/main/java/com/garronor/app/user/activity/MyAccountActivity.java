/*
 * Shows the account balances and a pager of two cards, refreshed by pull-down, at start and on
 * return to the screen. onRefresh asks UserAccountPresenter for the account, and getUserAccount
 * builds the cards and fills the amount fields. The recharge screen gets only the first card, and
 * the withdraw screen gets the available amount read back from its text field. The type flag
 * decides whether onRestart refreshes: processClick resets it to 0 on every click and sets it to 1
 * only for the details screen.
 */
package com.garronor.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.adapter.AccountViewPagerAdapter;
import com.garronor.app.user.bean.UserAccountCardVO;
import com.garronor.app.user.bean.UserAccountVO;
import com.garronor.app.user.presenter.UserAccountPresenter;
import com.garronor.app.user.view.UserAccountView;
import com.garronor.app.utils.Utils;
import com.garronor.app.utils.viewPagerTransformer.ScaleInTransformer;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DecimalUtil;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户
 */

public class MyAccountActivity extends BaseActivity implements UserAccountView, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout mLlTopLeft, mLlWithdrawals, mLlTopRight, mLlMoney;
    private RelativeLayout mRlTop;
    private TextView mTvTopTitle, mTvRecharge, mTvWithdrawals, mTvTodayIncome,
            mTvAvailableAmount, mTvFreezingAmount, mTvTotalAmount, mTvTotalIncome,
            mTvTopRight, mTvAmountCash;
    private ViewPager mViewPager;
    private AccountViewPagerAdapter avpa;
    private List<UserAccountCardVO> cardList = new ArrayList<>();
    /**
     * Holds only the first card; this is the list passed to RechargeActivity.
     */
    private List<UserAccountCardVO> cardListTwo = new ArrayList<>();
    private UserAccountCardVO bean;
    private UserAccountPresenter uap;
    private int userId;
    private int type = 0;//此处判断是否刷新数据
    private RefreshLayout swipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLlTopRight = (LinearLayout) findViewById(R.id.ll_top_right);
        mTvTopRight = (TextView) findViewById(R.id.tv_top_right);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        mLlWithdrawals = (LinearLayout) findViewById(R.id.ll_withdrawals);
        mLlMoney = (LinearLayout) findViewById(R.id.ll_money);
        mTvRecharge = (TextView) findViewById(R.id.tv_recharge);
        mTvWithdrawals = (TextView) findViewById(R.id.tv_withdrawals);
        mTvTodayIncome = (TextView) findViewById(R.id.tv_today_income);
        mTvAvailableAmount = (TextView) findViewById(R.id.tv_available_amount);
        mTvFreezingAmount = (TextView) findViewById(R.id.tv_freezing_amount);
        mTvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        mTvTotalIncome = (TextView) findViewById(R.id.tv_total_income);
        mTvAmountCash = (TextView) findViewById(R.id.tv_amount_cash);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mLlTopRight);
        setOnClick(mTvRecharge);
        setOnClick(mTvWithdrawals);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        userId = getIntent().getIntExtra("id", 0);
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.account);
        mTvTopRight.setText(R.string.detailed);
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));
        Utils.setViewShadow(this, mLlWithdrawals, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        Utils.setViewShadow(this, mLlMoney, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        uap = new UserAccountPresenter(this, this);
        // Only pull-to-refresh is used here; load-more is turned off.
        swipeRefreshLayout.disableLoadMore();
        onRefresh();
        mViewPager.setPageMargin((int) getResources().getDimension(R.dimen.dim10));
        mViewPager.setPageTransformer(true, new ScaleInTransformer());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the details screen skips the reload. Coming back from recharge or
        // withdraw, or from the background while type is 0, reloads.
        if (type == 0) {
            onRefresh();
        }
    }

    @Override
    protected void processClick(View v) {
        type = 0;
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(this, RechargeActivity.class).putExtra("list", (Serializable) cardListTwo));
                break;
            case R.id.tv_withdrawals:
                // Reads the available amount back from the text set in getUserAccount, so the
                // amount passed on is the one on screen.
                Double am = Double.valueOf(mTvAvailableAmount.getText().toString());
                if (am > 0) {
                    startActivity(new Intent(this, WithdrawalsActivity.class).putExtra("amount", am));
                } else {
                    WinToast.toast(this, "当前可提现金额为0");
                }
                break;
            case R.id.ll_top_right:
                type = 1;
                startActivity(new Intent(this, AccountDetailsActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uap.cancelCall();
    }

    @Override
    public void getUserAccount(UserAccountVO userAccountVO) {
        cardList.clear();
        cardListTwo.clear();
        bean = new UserAccountCardVO();
        bean.setName("普卡");
        // For example, userId 7 gives "ID:1007"; with no id extra it is "ID:1000".
        bean.setCardID("ID:100" + userId);
        bean.setAmount(userAccountVO.getAmount());
        cardList.add(bean);
        // The same object is shared by both lists.
        cardListTwo.add(bean);
        bean = new UserAccountCardVO();
        bean.setName(userAccountVO.getTitleName());
        bean.setCardID("ID:" + userAccountVO.getMemberNumber());
        bean.setAmount(userAccountVO.getRechargeAmount());
        bean.setCardUrl(userAccountVO.getTitleImg());
        cardList.add(bean);
        avpa = new AccountViewPagerAdapter(this, cardList);
        mViewPager.setAdapter(avpa);
        mTvTodayIncome.setText(userAccountVO.getTodayIncome());
        mTvAvailableAmount.setText(userAccountVO.getAmount());
        mTvFreezingAmount.setText(userAccountVO.getFreezeAmount());
        // The total is the available amount plus the recharge amount, both strings, added by
        // DecimalUtil.add.
        mTvTotalAmount.setText(DecimalUtil.add(userAccountVO.getAmount(), userAccountVO.getRechargeAmount()));
        mTvTotalIncome.setText(userAccountVO.getTotalIncome());
        mTvAmountCash.setText(userAccountVO.getCashApplyTotal());
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // The layout is handed to the presenter, and getUserAccount here does not end the
        // refreshing state itself.
        uap.getUserAccount(swipeRefreshLayout);
    }
}
