/*
 * Lets the user move their security deposit to another tier and either pay the difference or ask
 * for a refund. initData reads the current balance and tier id from the intent, then asks
 * BondPresenter for the tier list and SystemConfigPresenter for the deposit description; their
 * callbacks fill the slider and the text. Releasing the slider picks a tier and sets whether the
 * button pays or refunds. A payment goes through BondPresenter for balance, or through
 * UserRechargePresenter for an order paid by WeChat or Alipay, whose results come back as
 * presenter callbacks or EventBus events and end in isSuccess.
 */
package com.garronor.app.user.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.bean.BondVO;
import com.garronor.app.user.bean.OrderInformationVO;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.bean.UpdateUser;
import com.garronor.app.user.presenter.BondPresenter;
import com.garronor.app.user.presenter.SystemConfigPresenter;
import com.garronor.app.user.presenter.UserRechargePresenter;
import com.garronor.app.user.view.BondView;
import com.garronor.app.user.view.SystemConfigView;
import com.garronor.app.user.view.UserRechargeView;
import com.garronor.app.utils.Utils;
import com.garronor.app.widget.seekbar.SignSeekBar;
import com.garronor.app.wxapi.bean.RechargeVO;
import com.garronor.app.wxapi.bean.WXPayEntryVO;
import com.garronor.app.wxapi.bean.WxPayVO;
import com.garronor.app.wxapi.presenter.WXPayEntryPresenter;
import com.garronor.app.wxapi.view.WXPayEntryView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrotro.baselibrary.alipay.Alipay;
import com.lanrotro.baselibrary.alipay.PayResult;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DecimalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements one view interface per presenter, so every presenter reports its results back to this
 * activity.
 */
public class BondActivity extends BaseActivity implements BondView, SystemConfigView, UserRechargeView, WXPayEntryView {
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private RelativeLayout mRlTop;
    private TextView mTvBond;
    private SignSeekBar mSsbBond;
    private RelativeLayout mRlBond;
    private TextView mTvConfirmationPayment;
    private TextView mTvMarginIntroduction;
    private RelativeLayout mRlAlipay;
    private CheckBox mCbAlipay;
    private RelativeLayout mRlPayment;
    private CheckBox mCbPayment;
    private RelativeLayout mRlBalancePayment;
    private CheckBox mCbBalancePayment;
    private BondPresenter bondPresenter;
    /**
     * Slider index of the tier the user already holds, found in getSecurityDeposit by matching
     * bondId; it stays 0 if no tier matches.
     */
    private int pro;
    private List<BondVO> list = new ArrayList<>();
    /**
     * Slider labels, one per tier, as the name and "¥" amount on two lines.
     */
    private String[] lable;
    /**
     * Tier amounts as strings, indexed the same way as the slider positions.
     */
    private String[] lable2;
    private int bondId;
    /**
     * Amount of the tier already held, or null if no tier matched bondId.
     */
    private String bondAmount;
    private SystemConfigPresenter scp;
    /**
     * Amount of the tier picked on the slider; it is sent to Alipay and checked against the
     * balance.
     */
    private String amount;
    private UserRechargePresenter urp;
    /**
     * User's balance as a string from the intent; the balance payment path compares it with
     * amount.
     */
    private String userAmount;
    /**
     * Chosen payment method: 1 is Alipay (the default), 0 is WeChat and 2 is balance, as set by
     * the click handlers.
     */
    private int payType = 1;
    /**
     * Order id from the last recharge, used to query the recharge log after WeChat or Alipay
     * reports back.
     */
    private int OrderId;
    private WXPayEntryPresenter wxpp;
    private IWXAPI api;
    /**
     * Static, so once registration succeeds later instances skip registerApp in getCouponPrepay.
     */
    private static boolean hasRegisterToWechat = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bond;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvBond = (TextView) findViewById(R.id.tv_bond);
        mSsbBond = (SignSeekBar) findViewById(R.id.ssb_bond);
        mRlBond = (RelativeLayout) findViewById(R.id.rl_bond);
        mTvConfirmationPayment = (TextView) findViewById(R.id.tv_confirmation_payment);
        mTvMarginIntroduction = (TextView) findViewById(R.id.tv_margin_introduction);
        mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        mCbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        mRlPayment = (RelativeLayout) findViewById(R.id.rl_payment);
        mCbPayment = (CheckBox) findViewById(R.id.cb_payment);
        mRlBalancePayment = (RelativeLayout) findViewById(R.id.rl_balance_payment);
        mCbBalancePayment = (CheckBox) findViewById(R.id.cb_balance_payment);
        mRlBalancePayment.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mRlAlipay);
        setOnClick(mCbAlipay);
        setOnClick(mRlPayment);
        setOnClick(mCbPayment);
        setOnClick(mRlBalancePayment);
        setOnClick(mCbBalancePayment);
        setOnClick(mTvConfirmationPayment);
    }

    @Override
    protected void initData() {
        userAmount = getIntent().getStringExtra("amount");
        bondId = getIntent().getIntExtra("bondId", 1);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Needed to receive PayResult and WxPayVO events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.bond_grade);
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));
        Utils.setViewShadow(this, mRlBond, getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        Utils.setViewShadow(this, mTvConfirmationPayment, getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.orange), getResources().getColor(R.color.orange_55));
        bondPresenter = new BondPresenter(this, this);
        // Asynchronous: lable2 stays null and the slider unconfigured until getSecurityDeposit is
        // called back.
        bondPresenter.getSecurityDeposit();
        scp = new SystemConfigPresenter(this, this);
        scp.getConfig(scp.BOND_KEY);
        urp = new UserRechargePresenter(this, this);
        wxpp = new WXPayEntryPresenter(this, this);

        mSsbBond.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {

            }

            // Runs when a slider move finishes and turns the chosen position into the button state
            // and amount.
            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                // The tiers are not loaded yet: there is nothing to pick.
                if (lable2 == null) {
                    return;
                }
                // The payment rows and button text are reset on every release because the refund
                // branch below hides and changes them.
                mRlAlipay.setVisibility(View.VISIBLE);
                mRlPayment.setVisibility(View.VISIBLE);
                mTvConfirmationPayment.setText(R.string.confirmation_payment);
                // Moving below the current tier, but not to 0, is refused: with pro = 2, a release
                // at 1 shows a toast, snaps back to 2 and keeps that tier's amount.
                if (progress != 0 && progress < pro) {
                    // If either the current or the chosen tier is the last one, an extra hint is
                    // shown and the button is hidden.
                    if (pro == list.size() - 1 || progress == list.size() - 1) {
                        WinToast.toast(BondActivity.this, R.string.bond_hint1);
                        mTvConfirmationPayment.setVisibility(View.GONE);
                    }
                    WinToast.toast(BondActivity.this, "暂不支持保证金降级");
                    mSsbBond.setProgress(pro);
                    // lable2 is indexed by slider position; it is filled by getSecurityDeposit,
                    // and a release before that returns above.
                    amount = lable2[pro];
                    mTvBond.setText("¥" + lable2[pro]);
                } else {
                    amount = lable2[progress];
                    mTvBond.setText("¥" + lable2[progress]);

                    // Position 0 turns the button into a refund request and forces balance mode
                    // (payType 2) with the online payment rows hidden.
                    if (progress == 0 && pro != progress) {
                        mTvConfirmationPayment.setVisibility(View.VISIBLE);
                        mTvConfirmationPayment.setText("申请退款");
                        mCbAlipay.setChecked(false);
                        mCbPayment.setChecked(false);
                        mCbBalancePayment.setChecked(true);
                        payType = 2;
                        mRlAlipay.setVisibility(View.GONE);
                        mRlPayment.setVisibility(View.GONE);
                    }

                    // Staying on the held tier leaves nothing to pay, so the button is hidden.
                    if (pro == progress) {
                        mTvConfirmationPayment.setVisibility(View.GONE);
                    } else {
                        mTvConfirmationPayment.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_confirmation_payment:
                // The button text, set by the slider handler, decides between paying and
                // requesting a refund.
                if (mTvConfirmationPayment.getText().toString().equals(getResources().getString(R.string.confirmation_payment))) {
                    Map<String, Object> map = new HashMap<>();
                    // Only the difference is charged: holding "500" and picking "1000" sends 500.
                    map.put("amount", DecimalUtil.subtract(amount, bondAmount));
                    map.put("remark", "购买保证金");
                    // Alipay (1) and WeChat (0) first create a recharge order; userRecharge then
                    // starts the payment.
                    if (payType < 2) {
                        map.put("type", 1);
                        map.put("payType", payType);
                        urp.userRecharge(map);
                    } else {
                        // Balance payment goes ahead only if the balance minus the full tier
                        // amount is not negative.
                        if (Double.parseDouble(DecimalUtil.subtract(userAmount, amount)) >= 0) {
                            bondPresenter.userRechargeSecurityDeposit(map);
                        } else {
                            WinToast.toast(this, "当前余额不足，请选择其他支付方式");
                        }
                    }
                } else {
                    bondPresenter.userRefundSecurity();
                }
                break;
            case R.id.rl_alipay:
            case R.id.cb_alipay:
                payType = 1;
                mCbAlipay.setChecked(true);
                mCbPayment.setChecked(false);
                mCbBalancePayment.setChecked(false);
                break;
            case R.id.rl_payment:
            case R.id.cb_payment:
                payType = 0;
                mCbAlipay.setChecked(false);
                mCbPayment.setChecked(true);
                mCbBalancePayment.setChecked(false);
                break;
            case R.id.rl_balance_payment:
            case R.id.cb_balance_payment:
                payType = 2;
                mCbAlipay.setChecked(false);
                mCbPayment.setChecked(false);
                mCbBalancePayment.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void getSecurityDeposit(List<BondVO> bondList) {
        // Appended to list, whose size the slider handler uses for the last index.
        list.addAll(bondList);
        lable = new String[bondList.size()];
        lable2 = new String[bondList.size()];
        for (int i = 0; i < bondList.size(); i++) {
            if (bondId == bondList.get(i).getId()) {
                pro = i;
                bondAmount = bondList.get(i).getAmount();
                // The current tier is the last one, so the hint is shown at load.
                if (pro == bondList.size() - 1) {
                    WinToast.toast(this, R.string.bond_hint1);
                }
                // Hidden while the slider still sits on the held tier.
                mTvConfirmationPayment.setVisibility(View.GONE);
            }
            lable[i] = bondList.get(i).getName() + "\n" + "¥" + bondList.get(i).getAmount();
            lable2[i] = bondList.get(i).getAmount();
        }
        // min 0, max size-1 and size-1 sections give one stop per tier, so a slider position is
        // also an index into lable2; with 3 tiers the stops are 0, 1 and 2.
        mSsbBond.getConfigBuilder()
                .bottomSidesLabels(lable)
                .min(0)
                .max(bondList.size() - 1)
                .progress(pro)
                .sectionCount(bondList.size() - 1)
                .sectionTextColor(ContextCompat.getColor(BondActivity.this, R.color.home_text))
                .sectionTextSize(13)
                .sectionTextPosition(2)
                .build();
    }

    @Override
    public void userRechargeSecurityDeposit() {
        // Balance payment reports no status, so it is treated as a success.
        isSuccess(1);
    }

    @Override
    public void userRefundSecurity() {
        WinToast.toast(this, R.string.apply_success);
        // Tells subscribers to reload the user before the screen closes.
        EventBus.getDefault().post(new UpdateUser());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter calls still in flight are cancelled so their callbacks do not reach a
        // destroyed activity.
        bondPresenter.cancelCall();
        scp.cancelCall();
        urp.cancelCall();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getConfig(List<SystemConfigVO> systemConfigList) {
        //获取保证金说明
        String value = new String(Base64.decode(systemConfigList.get(0).getValue(), Base64.DEFAULT));
        // The first config entry's value is Base64-decoded into HTML; an empty list makes get(0)
        // throw.
        mTvMarginIntroduction.setText(Html.fromHtml(value));
    }

    @Override
    public void userRecharge(OrderInformationVO bean) {
        // Kept for the later getRechargeLog query, since the payment result events carry no order
        // id.
        OrderId = bean.getOrderId();
        // Only 0 means WeChat; any other payType reaching here uses Alipay with the order number.
        if (payType == 0) {
            //微信支付
            wxpp.getCouponPrepay(bean.getOrderId());
        } else {
            //支付宝支付
            Alipay alipay = new Alipay(bean.getOrderNo(), this, 111);
            // The Alipay outcome comes back as a PayResult event handled by onAlipayEvent.
            alipay.pay(getResources().getString(R.string.app_name) + "购买保证金", "购买保证金", amount);
        }
    }

    @Override
    public void getCouponPrepay(WXPayEntryVO bean) {
        // Builds the WeChat pay request from the prepay fields the server returned; the timestamp
        // is turned into a string.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = bean.getPartnerId();
        req.prepayId = bean.getPrepayId();
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp() + "";
        req.packageValue = bean.getPackageX();
        req.sign = bean.getSign();
        // Checks, in order, that WeChat is installed, that its version supports payment, and that
        // the app is registered, each with its own toast on failure.
        if (api.isWXAppInstalled()) {
            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                // Registration is tried again only while the static flag is false.
                boolean isRegister = hasRegisterToWechat ? true : api.registerApp(req.appId);
                if (isRegister) {
                    hasRegisterToWechat = true;
                }
                // sendReq is skipped when registration failed, which then shows the failure toast.
                boolean isSendReq = isRegister ? api.sendReq(req) : false;
                if (!isSendReq) {
                    WinToast.toast(this, "支付失败");
                }
            } else {
                WinToast.toast(this, "当前微信版本不支持支付，请更新微信后再进行支付");
            }
        } else {
            WinToast.toast(this, "请安装微信后再进行支付");
        }
    }

    @Override
    public void getRechargeLog(RechargeVO bean) {
        // The server-side status decides success; only 1 counts as paid.
        isSuccess(bean.getStatus());
    }

    private void isSuccess(int type) {
        // Success posts UpdateUser and closes the screen; any other status only shows a toast and
        // leaves the screen open.
        if (type == 1) {
            WinToast.toast(this, "支付成功");
            EventBus.getDefault().post(new UpdateUser());
            finish();
        } else {
            WinToast.toast(this, "支付状态修改失败,请联系管理员!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(PayResult payResult) {
        String result = payResult.getResultStatus();
        // "9000" leads to a server query of the recharge log for OrderId; "8000" only shows a
        // pending toast; any other status shows a failure toast.
        if (TextUtils.equals(result, "9000")) {
            //支付宝确认当前支付已付款
            wxpp.getRechargeLog(OrderId, 0);
        } else if (TextUtils.equals(result, "8000")) {
            WinToast.toast(this, "支付结果确认中");
        } else {
            WinToast.toast(this, "支付失败");
        }
    }

    /**
     * 微信支付回调
     */
    @Subscribe
    public void onWxPayEvent(WxPayVO wxPayVO) {
        //微信确认当前支付已付款
        wxpp.getRechargeLog(OrderId, 0);
    }
}
