/*
 * Collects a withdrawal request. The available amount arrives as a double intent extra, is shown
 * as text and caps the amount field through EditInputFilter. On confirm, the amount, name and
 * account fields are checked in that order, stopping at the first empty one with its own hint
 * toast. The values then go as a map to WithdrawalsPresenter.addCashApply, and the addCashApply
 * view callback toasts and closes the screen.
 */
package com.garronor.app.user.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.presenter.WithdrawalsPresenter;
import com.garronor.app.user.view.WithdrawalsView;
import com.garronor.app.utils.EditInputFilter;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.HashMap;
import java.util.Map;

public class WithdrawalsActivity extends BaseActivity implements WithdrawalsView {

    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private LinearLayout mLlBackground;
    private EditText mEtAmount;
    private TextView mTvMoney;
    private EditText mEtName;
    private EditText mEtAccount;
    private TextView mTvConfirmation;
    private WithdrawalsPresenter wp;
    /**
     * Available amount from the intent; it is both displayed and handed to the amount field's
     * input filter.
     */
    private Double am;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawals;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = findViewById(R.id.rl_top);
        mLlTopLeft = findViewById(R.id.ll_top_left);
        mTvTopTitle = findViewById(R.id.tv_top_title);
        mLlBackground = findViewById(R.id.ll_background);
        mEtAmount = findViewById(R.id.et_amount);
        mTvMoney = findViewById(R.id.tv_money);
        mEtName = findViewById(R.id.et_name);
        mEtAccount = findViewById(R.id.et_account);
        mTvConfirmation = findViewById(R.id.tv_confirmation);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvConfirmation);
    }

    @Override
    protected void initData() {
        // A missing "amount" extra becomes 0, which is then both shown and used as the filter's
        // cap.
        am = getIntent().getDoubleExtra("amount", 0);

        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.withdrawals);

        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));
        Utils.setViewShadow(this, mLlBackground, getResources().getDimension(R.dimen.dim15), getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        // Uses Double's string form, so 100 shows as "100.0" and 120.5 as "120.5".
        mTvMoney.setText(am + "");
        // setFilters replaces any filters already on the field, so this one filter is the only
        // limit applied to the typed amount.
        InputFilter[] filters = {new EditInputFilter(am)};
        mEtAmount.setFilters(filters);

        wp = new WithdrawalsPresenter(this, this);

        // Focuses the amount field and opens the keyboard as soon as the screen is set up.
        Utils.showSoftInputFromWindow(this, mEtAmount);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_confirmation:
                if (TextUtils.isEmpty(mEtAmount.getText().toString())) {
                    WinToast.toast(this, R.string.withdrawals_hint);
                    return;
                }
                if (TextUtils.isEmpty(mEtName.getText().toString())) {
                    WinToast.toast(this, R.string.ali_hint);
                    return;
                }
                if (TextUtils.isEmpty(mEtAccount.getText().toString())) {
                    WinToast.toast(this, R.string.ali_account);
                    return;
                }
                // Only emptiness is checked above; the amount, name and account go to the
                // presenter as the raw text the user typed.
                Map<String, Object> map = new HashMap<>();
                map.put("type", 1);
                // The amount is sent as a string, not a parsed number.
                map.put("amount", mEtAmount.getText().toString());//提现金额 
                map.put("userName", mEtName.getText().toString());//申请人名称 
                map.put("accountNumber", mEtAccount.getText().toString());//申请人支付宝账号 
                wp.addCashApply(map);
                break;
        }
    }

    @Override
    public void addCashApply() {
        WinToast.toast(this, R.string.withdrawals_hint2);
        finish();
    }

}
