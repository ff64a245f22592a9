/*
 * Screen where the user buys a currency package from a server-supplied grid and pays with Alipay,
 * WeChat Pay or account balance. initData asks two presenters for the package list and a
 * Base64-encoded HTML notice, which come back through getGlbProportion and getConfig. The confirm
 * button either creates an order (payType 1 or 2), whose callback starts WeChat or Alipay, or
 * exchanges straight from balance (payType 0). Payment results arrive as EventBus events and lead
 * to getRechargeLog with the stored OrderId, and isSuccess then posts UpdateUser and closes the
 * screen on status 1. EventBus registration in initData is paired with unregistration in
 * onDestroy.
 */
package com.garronor.app.user.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.adapter.GalaCurrencyAdapter;
import com.garronor.app.user.bean.GlbProportionVO;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.bean.UpdateUser;
import com.garronor.app.user.bean.UserGLCurrencyVO;
import com.garronor.app.user.presenter.GalaCurrencyPresenter;
import com.garronor.app.user.presenter.SystemConfigPresenter;
import com.garronor.app.user.view.GalaCurrencyView;
import com.garronor.app.user.view.SystemConfigView;
import com.garronor.app.utils.Utils;
import com.garronor.app.wxapi.bean.RechargeVO;
import com.garronor.app.wxapi.bean.WXPayEntryVO;
import com.garronor.app.wxapi.bean.WxPayVO;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalaCurrencyActivity extends BaseActivity implements GalaCurrencyView, SystemConfigView {

    private RelativeLayout mRlTop;

    private LinearLayout mLlTopLeft;

    private TextView mTvTopTitle;

    private MyGridView mGvExchange;

    private LinearLayout mLlBackground;

    private TextView mTvCueExchange;

    private TextView mTvConfirmationPayment;

    private TextView mTvAmount;

    private RelativeLayout mRlAlipay;

    private CheckBox mCbAlipay;

    private RelativeLayout mRlPayment;

    private CheckBox mCbPayment;


    private RelativeLayout mRlBalancePayment;

    private CheckBox mCbBalancePayment;

    /**
     * Comes from the intent extra "amount". It is shown in mTvAmount and is the value each package
     * price is subtracted from when a grid item is clicked.
     */
    private String amount;

    private GalaCurrencyPresenter gcp;

    //钢镚兑换列表
    private List<GlbProportionVO> glbList = new ArrayList<>();

    private GalaCurrencyAdapter galaCurrencyAdapter;

    /**
     * Id of the selected package, sent as "id" in the order map or passed to exchangeGlcurrency.
     * It stays 0 until a non-empty list arrives.
     */
    private int galaID;

    /**
     * Set in addGlOrder. Both payment event handlers query the recharge log with it, so an order
     * must exist before a payment result is handled.
     */
    private int OrderId;

    /**
     * 2 selects Alipay, 1 selects WeChat and 0 selects balance, as set in processClick. With the
     * default of 2, confirming without tapping a payment row takes the Alipay path.
     */
    private int payType = 2;

    /**
     * Price string of the selected package, shown on the confirm button and passed to Alipay as
     * the amount. It stays "0" until the list loads.
     */
    private String galaAmount = "0";

    private final static String WX_APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI api;

    /**
     * Static, so a successful registration is remembered by later instances of this activity in
     * the same process, and getGlCurrencyPrepay then skips registerApp.
     */
    private static boolean hasRegisterToWechat = false;

    private SystemConfigPresenter scp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gala_currency;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mGvExchange = (MyGridView) findViewById(R.id.gv_exchange);
        mLlBackground = (LinearLayout) findViewById(R.id.ll_background);
        mTvCueExchange = (TextView) findViewById(R.id.tv_cue_exchange);
        mTvConfirmationPayment = (TextView) findViewById(R.id.tv_confirmation_payment);
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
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
        setOnClick(mTvConfirmationPayment);
        setOnClick(mRlAlipay);
        setOnClick(mCbAlipay);
        setOnClick(mRlPayment);
        setOnClick(mCbPayment);
        setOnClick(mRlBalancePayment);
        setOnClick(mCbBalancePayment);
    }

    @Override
    protected void initData() {

        // Needed for onAlipayEvent and onWxPayEvent to receive results.
        EventBus.getDefault().register(this);

        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);

        amount = getIntent().getStringExtra("amount");

        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.gala_currency);

        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));
        Utils.setViewShadow(this, mLlBackground, getResources().getDimension(R.dimen.dim15),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        mTvAmount.setText(amount);

        gcp = new GalaCurrencyPresenter(this, this);
        // Both requests answer asynchronously through the getGlbProportion and getConfig callbacks
        // below.
        gcp.getGlbProportion();

        scp = new SystemConfigPresenter(this, this);
        scp.getConfig(scp.PurchaseGlbNotes);

    }

    @Override
    protected void processClick(View view) {

        switch (view.getId()) {

            case R.id.ll_top_left:
                finish();
                break;

            //确认支付
            case R.id.tv_confirmation_payment:

                Map<String, Object> map = new HashMap<>();
                map.put("id", galaID);

                // Example: with payType 2 the map {id: galaID, payType: 2} goes to addGlOrder.
                // With payType 0 no order or external payment is made, and only galaID is sent.
                if (payType > 0) {
                    map.put("payType", payType);
                    gcp.addGlOrder(map);
                } else {
                    gcp.exchangeGlcurrency(galaID);
                }

                break;

            case R.id.rl_alipay:
            case R.id.cb_alipay:

                // Each pair of cases keeps exactly one checkbox checked in step with payType, so
                // tapping either the row or its checkbox has the same effect.
                payType = 2;
                mCbAlipay.setChecked(true);
                mCbPayment.setChecked(false);
                mCbBalancePayment.setChecked(false);
                break;

            case R.id.rl_payment:
            case R.id.cb_payment:

                payType = 1;
                mCbAlipay.setChecked(false);
                mCbPayment.setChecked(true);
                mCbBalancePayment.setChecked(false);
                break;

            case R.id.rl_balance_payment:
            case R.id.cb_balance_payment:

                payType = 0;
                mCbAlipay.setChecked(false);
                mCbPayment.setChecked(false);
                mCbBalancePayment.setChecked(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gcp.cancelCall();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取钢镚兑换列表成功
     */
    @Override
    public void getGlbProportion(List<GlbProportionVO> lists) {

        // The list is replaced, not appended. An empty result leaves the previous galaID and
        // galaAmount in place.
        glbList.clear();
        glbList.addAll(lists);

        // Preselects the first package without running the price check in the click listener, so
        // the button stays enabled for it.
        if (glbList.size() > 0) {
            galaID = glbList.get(0).getId();
            galaAmount = glbList.get(0).getMoney();
        }

        mTvConfirmationPayment.setText("确认支付¥" + galaAmount);

        // A new adapter and click listener are made on every successful load.
        galaCurrencyAdapter = new GalaCurrencyAdapter(this, glbList);
        mGvExchange.setAdapter(galaCurrencyAdapter);

        galaCurrencyAdapter.setmItemOnClickListener(new GalaCurrencyAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(View itemView, int postion) {

                // Example: amount "100" and price "30" give "70", which is above 0, so the button
                // is enabled and turns orange. Price "100" gives "0", so the button is disabled,
                // turns grey and a toast appears.
                String subtract = DecimalUtil.subtract(amount, glbList.get(postion).getMoney());

                if (Double.parseDouble(subtract) > 0) {
                    mTvConfirmationPayment.setEnabled(true);
                    mTvConfirmationPayment.setBackgroundColor(getResources().getColor(R.color.orange));
                } else {
                    mTvConfirmationPayment.setEnabled(false);
                    mTvConfirmationPayment.setBackgroundColor(getResources().getColor(R.color.text2));
                    WinToast.toast(GalaCurrencyActivity.this, R.string.cue_exchange);
                }

                // The selection changes even when the button has just been disabled, so the label
                // shows a package that cannot be confirmed.
                galaID = glbList.get(postion).getId();
                galaAmount = glbList.get(postion).getMoney();

                mTvConfirmationPayment.setText("确认支付¥" + galaAmount);

                galaCurrencyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 添加钢镚订单成功
     */
    @Override
    public void addGlOrder(UserGLCurrencyVO bean) {

        // Stored before any external payment starts so that later result events can check this
        // order.
        OrderId = bean.getId();

        if (payType == 1) {

            gcp.getGlCurrencyPrepay(bean.getId());

        } else {

            // Reached for every payType other than 1. Payment type 0 never gets here because it
            // takes the exchange path. The result comes back as a PayResult event.
            new Alipay(bean.getOrderno(), this, 111).pay("兑换旮旯币", "兑换旮旯币", galaAmount);
        }
    }

    /**
     * 兑换钢镚成功
     */
    @Override
    public void exchangeGlcurrency() {

        isSuccess(1);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        // Only "9000" triggers a status check of OrderId. "8000" shows a pending message without
        // checking, and any other status shows a failure toast.
        if (TextUtils.equals(resultStatus, "9000")) {
            gcp.getRechargeLog(OrderId, 1);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            WinToast.toast(this, "支付结果确认中");
        } else {
            WinToast.toast(this, "支付失败");
        }
    }

    /**
     * 获得钢镚 预付订单成功
     */
    @Override
    public void getGlCurrencyPrepay(WXPayEntryVO bean) {

        PayReq request = new PayReq();
        request.appId = WX_APP_ID;
        request.partnerId = bean.getPartnerId();
        request.prepayId = bean.getPrepayId();
        request.nonceStr = bean.getNonceStr();
        // The timestamp is turned into a string by concatenation, because PayReq takes a string
        // here.
        request.timeStamp = bean.getTimeStamp() + "";
        request.packageValue = bean.getPackageX();
        request.sign = bean.getSign();

        // The checks run in order: WeChat installed, API level supports payment, registration
        // (skipped once the static flag is set), then sendReq. A failed registration and a failed
        // send give the same toast.
        if (api.isWXAppInstalled()) {
            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                boolean isRegisterSucc = hasRegisterToWechat || api.registerApp(request.appId);
                if (isRegisterSucc) {
                    hasRegisterToWechat = true;
                }
                // sendReq only starts the WeChat flow. The outcome arrives later as a WxPayVO
                // event.
                boolean isPaySucc = isRegisterSucc && api.sendReq(request);

                if (!isPaySucc) {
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
        // A status of 1 counts as success; any other status is reported as a failure.
        isSuccess(bean.getStatus());
    }

    @Override
    public void getConfig(List<SystemConfigVO> lists) {

        // Only the first config entry is read. Its value is Base64-decoded into a string with the
        // platform default charset and then rendered as HTML.
        String text = new String(Base64.decode(lists.get(0).getValue(), Base64.DEFAULT));

        mTvCueExchange.setText(Html.fromHtml(text));
    }

    /**
     * On code 1 it posts UpdateUser so other subscribers can refresh user data, then closes. Any
     * other code leaves the screen open with an error toast.
     */
    private void isSuccess(int code) {

        if (code == 1) {
            WinToast.toast(this, "支付成功");

            EventBus.getDefault().post(new UpdateUser());
            finish();

        } else {
            WinToast.toast(this, "支付状态修改失败,请联系管理员!");
        }
    }


    /**
     * Without a threadMode it runs on the posting thread. It does not read wxPayVO and always asks
     * the server for the status of OrderId.
     */
    @Subscribe
    public void onWxPayEvent(WxPayVO wxPayVO) {
        gcp.getRechargeLog(OrderId, 1);
    }

}
