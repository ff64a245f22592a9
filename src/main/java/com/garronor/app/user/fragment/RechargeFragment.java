/*
 * Lets the user pick a fixed recharge amount and a payment channel, then pays through Alipay or
 * WeChat Pay and records the result. Confirming sends type, amount, remark and payType to
 * UserRechargePresenter. Its userRecharge callback stores the order id and then either asks
 * WXPayEntryPresenter for WeChat prepay data or starts Alipay. A payment event (PayResult or
 * WxPayVO) then triggers getRechargeLog with the stored OrderId. The getRechargeLog callback
 * updates the shown balance and posts UpdateUser. OrderId is the state shared by these steps, and
 * it is cleared to 0 when the log result arrives.
 */
package com.garronor.app.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.adapter.RechargeAdapter;
import com.garronor.app.user.bean.OrderInformationVO;
import com.garronor.app.user.bean.UpdateUser;
import com.garronor.app.user.bean.UserAccountCardVO;
import com.garronor.app.user.presenter.UserRechargePresenter;
import com.garronor.app.user.view.UserRechargeView;
import com.garronor.app.utils.Utils;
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
import com.lanrotro.baselibrary.base.BaseFragment;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DecimalUtil;
import com.lanrotro.baselibrary.widget.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeFragment extends BaseFragment implements View.OnClickListener, WXPayEntryView, UserRechargeView {
    private TextView mTvAmount;
    private MyGridView mGvMoney;
    private LinearLayout mLlBackground;
    private RelativeLayout mRlAlipay;
    private CheckBox mCbAlipay;
    private RelativeLayout mRlPayment;
    private CheckBox mCbPayment;
    private TextView mTvConfirmationPayment;

    /**
     * Fixed amount choices shown in the grid; a grid position indexes this list directly, so the
     * adapter must keep the same order.
     */
    private List<Integer> list = new ArrayList<>(Arrays.asList(new Integer[]{10,20,30,50,100,500,1000, 2000,5000 ,10000,20000,50000}));
    private RechargeAdapter rechargeAdapter;
    private UserAccountCardVO accountBean;
    /**
     * 1 selects Alipay and 0 selects WeChat Pay, matching onClick and the branch in userRecharge;
     * Alipay is the default.
     */
    private int payType = 1;
    private UserRechargePresenter urp;
    private WXPayEntryPresenter wxpp;
    /**
     * Order id from the last userRecharge response; 0 means no order is pending, and both payment
     * event handlers skip logging while it is 0.
     */
    private int OrderId = 0;
    /**
     * Starts at 10, the first list entry, so confirming without touching the grid pays 10.
     */
    private int amount = 10;
    /**
     * Recharge type sent to the server: 0 for a card named "普卡", 2 otherwise, decided in initData.
     */
    private int type = 0;
    /**
     * Set on each confirm and reused in userRecharge to build the Alipay subject and body.
     */
    private String nameType;
    private IWXAPI api;
    /**
     * Static, so a successful registration is shared by all instances and later payments skip
     * registerApp.
     */
    private static boolean hasRegisterToWechat = false;

    /**
     * @param accountBean 账户金额信息
     */
    public RechargeFragment newInstance(UserAccountCardVO accountBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", accountBean);
        RechargeFragment fm = new RechargeFragment();
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recharge;
    }

    @Override
    protected void initViews() {
        mGvMoney = (MyGridView) findView(R.id.gv_money);
        mLlBackground = (LinearLayout) findView(R.id.ll_background);
        mRlAlipay = (RelativeLayout) findView(R.id.rl_alipay);
        mCbAlipay = (CheckBox) findView(R.id.cb_alipay);
        mRlPayment = (RelativeLayout) findView(R.id.rl_payment);
        mCbPayment = (CheckBox) findView(R.id.cb_payment);
        mTvConfirmationPayment = (TextView) findView(R.id.tv_confirmation_payment);
        mTvAmount = (TextView) findView(R.id.tv_amount);
    }

    @Override
    protected void initListeners() {
        // The row and its checkbox share one listener, so tapping either one selects the channel.
        mRlAlipay.setOnClickListener(this);
        mCbAlipay.setOnClickListener(this);
        mRlPayment.setOnClickListener(this);
        mCbPayment.setOnClickListener(this);
        mTvConfirmationPayment.setOnClickListener(this);
        // Needs rechargeAdapter to exist already; it is created in initData.
        rechargeAdapter.setmItemOnClickListener(new RechargeAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(View view, int position) {
                // Picks the amount by grid position and relabels the button; for example, position
                // 4 gives 100 and "确认支付¥100".
                amount = list.get(position);
                mTvConfirmationPayment.setText("确认支付¥" + amount);
                rechargeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        // Subscribes to the PayResult and WxPayVO events handled below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Requires the "bean" argument set by newInstance; without it, accountBean is null and the
        // following lines fail.
        accountBean = (UserAccountCardVO) getArguments().getSerializable("bean");
        Utils.setViewShadow(getActivity(), mLlBackground, getResources().getDimension(R.dimen.dim15),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        // For example, the name "普卡" gives type 0, while an empty name or any other name gives
        // type 2.
        if (!TextUtils.isEmpty(accountBean.getName()) && accountBean.getName().equals("普卡")) {
            type = 0;
        } else {
            type = 2;
        }
        mTvAmount.setText(accountBean.getAmount());
        rechargeAdapter = new RechargeAdapter(getActivity(), list);
        mGvMoney.setAdapter(rechargeAdapter);
        urp = new UserRechargePresenter(this, getActivity());
        wxpp = new WXPayEntryPresenter(this, getActivity());

        // Creates the WeChat API handle and registers the app id; getCouponPrepay checks
        // hasRegisterToWechat and registers again if needed before sending a payment request.
        api = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID_PLACEHOLDER");
        // 将该app注册到微信
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirmation_payment:
                // An empty card name falls back to "金卡", so the remark becomes "金卡充值".
                if (TextUtils.isEmpty(accountBean.getName())) {
                    nameType = "金卡";
                } else {
                    nameType = accountBean.getName();
                }
                // Request body for the recharge order; the server reply arrives in userRecharge.
                Map<String, Object> map = new HashMap<>();
                map.put("type", type);
                map.put("amount", amount);
                map.put("remark", nameType + "充值");
                map.put("payType", payType);
                urp.userRecharge(map);
                break;
            case R.id.rl_alipay:
            case R.id.cb_alipay:
                // Keeps the two checkboxes mutually exclusive, whether the row or the box was
                // tapped.
                payType = 1;
                mCbAlipay.setChecked(true);
                mCbPayment.setChecked(false);
                break;
            case R.id.rl_payment:
            case R.id.cb_payment:
                payType = 0;
                mCbAlipay.setChecked(false);
                mCbPayment.setChecked(true);
                break;
        }
    }

    @Override
    public void getCouponPrepay(WXPayEntryVO WXPayEntryVO) {
        // Builds the WeChat payment request from the server's prepay fields, converting the
        // timestamp to the string PayReq expects.
        PayReq request = new PayReq();
        request.appId = "WECHAT_APP_ID_PLACEHOLDER";
        request.partnerId = WXPayEntryVO.getPartnerId();
        request.prepayId = WXPayEntryVO.getPrepayId();
        request.nonceStr = WXPayEntryVO.getNonceStr();
        request.timeStamp = WXPayEntryVO.getTimeStamp()+"";
        request.packageValue = WXPayEntryVO.getPackageX();
        request.sign = WXPayEntryVO.getSign();

        // 判断是否安装微信及当前微信的版本是否支持支付功能
        if (api.isWXAppInstalled()) {
            // Rejects WeChat versions older than the SDK's minimum for payments.
            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                // Registration is tried only until it first succeeds; a failed attempt leaves the
                // flag false, so the next payment tries again.
                boolean isRegister = false;
                if (hasRegisterToWechat) {
                    isRegister = true;
                } else {
                    isRegister = api.registerApp(request.appId);
                    if (isRegister) {
                        hasRegisterToWechat = true;
                    }
                }
                boolean isSendReq = false;
                if (isRegister) {
                    isSendReq = api.sendReq(request);
                }
                // The failure toast covers both a failed registration and a false result from
                // sendReq; on success nothing is shown here, and onWxPayEvent handles the later
                // WxPayVO event.
                if (!isSendReq) {
                    WinToast.toast(getActivity(), "支付失败");
                }
            } else {
                WinToast.toast(getActivity(), "当前微信版本不支持支付，请更新微信后再进行支付");
            }
        } else {
            WinToast.toast(getActivity(), "请安装微信后再进行支付");
        }
    }

    @Override
    public void getRechargeLog(RechargeVO RechargeVO) {
        // Clears the pending order first, so later payment events are ignored until userRecharge
        // creates a new order.
        OrderId = 0;
        // Status 1 means the server recorded the payment; the balance string then gains the
        // selected amount through DecimalUtil.add, so recharging 100 on a balance of 25.50 shows
        // their sum.
        if (RechargeVO.getStatus() == 1) {
            // Notifies UpdateUser subscribers that a recharge succeeded.
            EventBus.getDefault().post(new UpdateUser());
            WinToast.toast(getActivity(), "支付成功");
            accountBean.setAmount(DecimalUtil.add(amount+"",accountBean.getAmount()));
            mTvAmount.setText(accountBean.getAmount());
        } else {
            WinToast.toast(getActivity(), "支付状态修改失败,请联系管理员!");
        }
    }

    @Override
    public void userRecharge(OrderInformationVO OrderInformationVO) {
        // Stored before paying so the payment event handlers can log this order.
        OrderId = OrderInformationVO.getOrderId();
        if (payType == 0) {
            // WeChat path: requests prepay parameters, which come back in getCouponPrepay.
            wxpp.getCouponPrepay(OrderInformationVO.getOrderId());
        } else {
            // Alipay path: pays by order number; onAlipayEvent handles the PayResult event that
            // reports the outcome.
            Alipay apl = new Alipay(OrderInformationVO.getOrderNo(), getActivity(), 111);
            // Subject is the app name plus the remark, body is the remark, and the price is the
            // whole-number amount as a string, for example "100".
            apl.pay(getResources().getString(R.string.app_name) + nameType + "充值", nameType + "充值", "" + amount);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, then cancels both presenters' pending calls.
        EventBus.getDefault().unregister(this);
        urp.cancelCall();
        wxpp.cancelCall();
    }

    /**
     * Runs on the main thread, where the toasts below are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // Only a pending order (OrderId > 0) is logged; the server's status in getRechargeLog
            // decides success.
            if (OrderId > 0)
                wxpp.getRechargeLog(OrderId, 0);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            WinToast.toast(getActivity(), "支付结果确认中");
        } else {
            WinToast.toast(getActivity(), "支付失败");
        }
    }

    @Subscribe
    public void onWxPayEvent(WxPayVO wxPayVO) {
        // Runs on the posting thread because no thread mode is given; it ignores the event's
        // contents and logs any pending order, leaving getRechargeLog's status to report the
        // result.
        if (OrderId > 0)
            wxpp.getRechargeLog(OrderId, 0);
    }

}
