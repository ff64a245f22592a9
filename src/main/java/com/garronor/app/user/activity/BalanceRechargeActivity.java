/*
 * Shows the recharge screen: the user picks an amount from a fixed grid and a payment method, and
 * confirming creates an order through UserRechargePresenter. Its userRecharge callback either asks
 * WXPayEntryPresenter for a WeChat prepay, which comes back in getCouponPrepay as a PayReq to
 * send, or starts Alipay directly. Payment results arrive as EventBus events (PayResult, WxPayVO),
 * which query the recharge log by OrderId; a successful log posts UpdateUser and adds the amount
 * to the shown balance. The balance is loaded once at start, and EventBus is registered in
 * initData and unregistered in onDestroy.
 */
package com.garronor.app.user.activity;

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
import com.garronor.app.user.bean.UserAccountVO;
import com.garronor.app.user.presenter.BalanceUserAccountPresenter;
import com.garronor.app.user.presenter.UserRechargePresenter;
import com.garronor.app.user.view.UserAccountView;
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
import com.lanrotro.baselibrary.base.BaseActivity;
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

/**
 * @Describe 普卡充值
 */

public class BalanceRechargeActivity extends BaseActivity implements UserRechargeView, WXPayEntryView, UserAccountView {
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private MyGridView mGvMoney;
    private LinearLayout mLlBackground;
    private RelativeLayout mRlAlipay;
    private CheckBox mCbAlipay;
    private RelativeLayout mRlPayment;
    private CheckBox mCbPayment;
    private TextView mTvConfirmationPayment;
    private TextView mTvAmount;
    private RechargeAdapter rechargeAdapter;
    /**
     * The grid choices; a tapped grid position indexes this list, and the default amount of 10
     * matches the first entry.
     */
    private List<Integer> list = new ArrayList<>(Arrays.asList(10, 20, 30, 50, 100, 500, 1000, 2000, 5000,
            10000, 20000, 50000));
    private UserRechargePresenter urp;
    /**
     * Also sent to the server as payType and checked again in userRecharge to pick the payment
     * path.
     */
    private int payType = 1;// 0微信支付  1支付宝支付
    private IWXAPI api;
    /**
     * Static, so a successful WeChat registration is shared by every instance for the life of the
     * process, and registerApp is then skipped in getCouponPrepay.
     */
    private static boolean hasRegisterToWechat = false;
    private WXPayEntryPresenter wxpp;
    /**
     * 0 means no pending order; set in userRecharge and reset in getRechargeLog, and both payment
     * event handlers query only when it is above 0.
     */
    private int OrderId = 0;
    private int amount = 10;//充值金额
    private BalanceUserAccountPresenter buap;
    private String userAmount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_recharge;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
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
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mRlAlipay);
        setOnClick(mCbAlipay);
        setOnClick(mRlPayment);
        setOnClick(mCbPayment);
        setOnClick(mTvConfirmationPayment);
        // rechargeAdapter is created in initData, so this line needs initData to have run already.
        rechargeAdapter.setmItemOnClickListener(new RechargeAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(View view, int position) {
                // Only amount and the button text change here; the adapter refresh lets the grid
                // redraw the selection.
                amount = list.get(position);
                mTvConfirmationPayment.setText("确认支付¥" + amount);
                rechargeAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.recharge);
        Utils.setViewShadow(BalanceRechargeActivity.this, mLlBackground, getResources().getDimension(R.dimen.dim15),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        buap = new BalanceUserAccountPresenter(BalanceRechargeActivity.this, this);
        buap.getUserAccount();
        rechargeAdapter = new RechargeAdapter(BalanceRechargeActivity.this, list);
        mGvMoney.setAdapter(rechargeAdapter);
        urp = new UserRechargePresenter(BalanceRechargeActivity.this, this);
        wxpp = new WXPayEntryPresenter(BalanceRechargeActivity.this, this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_confirmation_payment:
                Map<String, Object> map = new HashMap<>();
                // The type value 0 and the remark are fixed for this card recharge; amount is the
                // last grid choice, or 10 if none was tapped.
                map.put("type", 0);
                map.put("amount", amount);
                map.put("remark", "普卡充值");
                map.put("payType", payType);
                urp.userRecharge(map);
                break;
            case R.id.rl_alipay:
            case R.id.cb_alipay:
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

    /**
     * 微信支付 回调
     *
     * @param bean
     */
    @Override
    public void getCouponPrepay(WXPayEntryVO bean) {
        // Copies the server's prepay response into the request; timeStamp is turned into a String
        // by concatenation because PayReq expects text.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = bean.getPartnerId();//商家ID
        req.prepayId = bean.getPrepayId();//预付款ID
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp() + "";
        req.packageValue = bean.getPackageX();
        req.sign = bean.getSign();
        // The request is sent only if WeChat is installed, its API level reaches
        // PAY_SUPPORTED_SDK_INT and registration succeeds; a failed registration or send shows
        // "支付失败".
        if (api.isWXAppInstalled()) {
            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                boolean isRegister = hasRegisterToWechat ? true : api.registerApp(req.appId);
                if (isRegister) hasRegisterToWechat = true;
                boolean isSendReq = false;
                isSendReq = isRegister ? api.sendReq(req) : false;
                if (!isSendReq) WinToast.toast(BalanceRechargeActivity.this, "支付失败");
            } else {
                WinToast.toast(BalanceRechargeActivity.this, "当前微信版本不支持支付，请更新微信后再进行支付");
            }
        } else {
            WinToast.toast(BalanceRechargeActivity.this, "请安装微信后再进行支付");
        }
    }

    /**
     * 充值记录查询 回调
     *
     * @param bean
     */

    @Override
    public void getRechargeLog(RechargeVO bean) {
        // Reset before the status check, so a repeated payment event for the same order finds 0
        // and does not query again.
        OrderId = 0;
        if (bean.getStatus() == 1) {
            EventBus.getDefault().post(new UpdateUser());
            WinToast.toast(BalanceRechargeActivity.this, "支付成功");
            // The balance is raised locally by the paid amount instead of being loaded again;
            // userAmount comes from getUserAccount.
            userAmount = DecimalUtil.add(amount + "", userAmount);
            mTvAmount.setText(userAmount);
        }else {
            WinToast.toast(BalanceRechargeActivity.this, "支付状态修改失败,请联系管理员!");
        }
    }

    /**
     * 创建充值订单 回调
     *
     * @param bean
     */
    @Override
    public void userRecharge(OrderInformationVO bean) {
        // Saved before payment starts so the result events can look up this order.
        OrderId = bean.getOrderId();
        if (payType == 0) {
            wxpp.getCouponPrepay(bean.getOrderId());
        } else {
            Alipay aliPay = new Alipay(bean.getOrderNo(), BalanceRechargeActivity.this, 111);
            // The amount is passed as a string; the order number comes from the server's order
            // response.
            aliPay.pay(getResources().getString(R.string.app_name) + "普卡充值", "普卡充值", "" + amount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        urp.cancelCall();
        wxpp.cancelCall();
        buap.cancelCall();
    }

    /**
     * 支付宝主动查询接口
     *
     * @param payResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // On success only the server's recharge log is queried; the balance changes only when
            // that log reports status 1.
            if (OrderId > 0){
                wxpp.getRechargeLog(OrderId,0);
            }
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 支付结果确认中
            WinToast.toast(BalanceRechargeActivity.this, "支付结果确认中");
        } else {
            // 支付失败
            WinToast.toast(BalanceRechargeActivity.this, "支付失败");
        }
    }

    /**
     * 微信主动查询充值金额接口
     *
     * @param wxPayVO
     */
    @Subscribe
    public void onWxPayEvent(WxPayVO wxPayVO) {
        // Has no threadMode, so under EventBus defaults it runs on the thread that posts the
        // event.
        if (OrderId > 0) wxpp.getRechargeLog(OrderId, 0);
    }

    /**
     * 获取账户总余额  接口回调
     *
     * @param userAccountVO
     */
    @Override
    public void getUserAccount(UserAccountVO userAccountVO) {
        // Stores the balance as a string, the form DecimalUtil.add takes in getRechargeLog.
        userAmount= userAccountVO.getAmount();
        mTvAmount.setText(userAmount);
    }
}
