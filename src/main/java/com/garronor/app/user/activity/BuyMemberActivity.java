/*
 * Lets a user buy membership by WeChat Pay, Alipay or account balance. initData reads the user's
 * membership state and balance from the intent, registers for EventBus and asks
 * SystemConfigPresenter for the price, the rights text and the duration. getConfig decodes these
 * values and computes the new membership period. Confirming a WeChat or Alipay payment first
 * creates an order through BuyMemberPresenter, and its userBuyMember callback starts that payment;
 * balance payment is charged directly. Payment results arrive as EventBus events that call
 * WXPayEntryPresenter.getRechargeLog, and that callback and the balance callback both end in
 * isSuccess, which rewrites the cached user info and closes the screen.
 */
package com.garronor.app.user.activity;

import android.content.SharedPreferences;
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
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.user.bean.OrderInformationVO;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.presenter.BuyMemberPresenter;
import com.garronor.app.user.presenter.SystemConfigPresenter;
import com.garronor.app.user.view.BuyMemberView;
import com.garronor.app.user.view.SystemConfigView;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.TimeUtil;
import com.garronor.app.utils.Utils;
import com.garronor.app.wxapi.bean.RechargeVO;
import com.garronor.app.wxapi.bean.WXPayEntryVO;
import com.garronor.app.wxapi.bean.WxPayVO;
import com.garronor.app.wxapi.presenter.WXPayEntryPresenter;
import com.garronor.app.wxapi.view.WXPayEntryView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrotro.baselibrary.alipay.Alipay;
import com.lanrotro.baselibrary.alipay.PayResult;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.utils.DecimalUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyMemberActivity extends BaseActivity implements BuyMemberView, SystemConfigView,WXPayEntryView {

    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private LinearLayout mLlBackground;
    private RelativeLayout mRlAlipay;
    private CheckBox mCbAlipay;
    private RelativeLayout mRlPayment;
    private CheckBox mCbPayment;
    private TextView mTvMembershipRights;
    private TextView mTvConfirmation;
    private SystemConfigPresenter scp;
    private BuyMemberPresenter bmp;
    /**
     * Selected payment method: 0 WeChat Pay, 1 Alipay, 2 balance. It is set only by the option
     * clicks in processClick, and userBuyMember and isSuccess read it again later.
     */
    private int payType = 1;
    private TextView mTvBuyMember;
    private RelativeLayout mRlBalancePayment;
    private CheckBox mCbBalancePayment;
    private TextView mTvMemberEndTime;
    private TextView mTvMembershipPeriod;
    private int member; //0-不是会员，1-是会员
    /**
     * Balance as a decimal string from the intent; it is compared and subtracted with DecimalUtil,
     * not kept as a double.
     */
    private String userAmount;
    /**
     * Price decoded in getConfig; it stays 0 until that callback has run.
     */
    private double memberamount;
    private int memberEffectiveDays; //会员有效天数
    private String memberEndTime;
    private WXPayEntryPresenter wxpp;
    /**
     * Id of the order created for a WeChat or Alipay payment, kept so onAlipayEvent and
     * onWxPayEvent can query its status once the payment returns.
     */
    private int OrderId;
    /**
     * End date of the purchased period, computed in getConfig; isSuccess writes it into the cached
     * user info.
     */
    private String newEndTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_member;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLlBackground = (LinearLayout) findViewById(R.id.ll_background);
        mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        mCbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        mRlPayment = (RelativeLayout) findViewById(R.id.rl_payment);
        mCbPayment = (CheckBox) findViewById(R.id.cb_payment);
        mTvMembershipRights = (TextView) findViewById(R.id.tv_membership_rights);
        mTvConfirmation = (TextView) findViewById(R.id.tv_confirmation);
        mTvBuyMember = (TextView) findViewById(R.id.tv_buy_member);
        mRlBalancePayment = (RelativeLayout) findViewById(R.id.rl_balance_payment);
        mCbBalancePayment = (CheckBox) findViewById(R.id.cb_balance_payment);
        mRlBalancePayment.setVisibility(View.VISIBLE);
        mTvMemberEndTime = (TextView) findViewById(R.id.tv_member_end_time);
        mTvMembershipPeriod = (TextView) findViewById(R.id.tv_membership_period);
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
        setOnClick(mTvConfirmation);
    }

    @Override
    protected void initData() {
        // Defaults to 0 (not a member) when the extra is absent, which picks the "none" label here
        // and a period starting today in getConfig.
        member = getIntent().getIntExtra("member", 0);
        userAmount = getIntent().getStringExtra("amount");
        memberEndTime = getIntent().getStringExtra("memberEndTime");
        if (member == 0) {
            // Appends to the label text from the layout, so the layout's prefix stays in front of
            // the date or the "none" text.
            mTvMemberEndTime.setText(mTvMemberEndTime.getText().toString() + "无");
        } else {
            mTvMemberEndTime.setText(mTvMemberEndTime.getText().toString() + memberEndTime + "到期");
        }
        // Paired with unregister in onDestroy; the registration is needed to receive the PayResult
        // and WxPayVO events handled below.
        EventBus.getDefault().register(this);

        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.buy_member);
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));
        Utils.setViewShadow(this, mLlBackground, getResources().getDimension(R.dimen.dim15),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        scp = new SystemConfigPresenter(this, this);
        // Requests three keys as one comma-separated list; getConfig reads the answers by position
        // in this same order.
        scp.getConfig(scp.MEMBERAMOUNT + "," + scp.MEMBERSHIPRIGHTS + "," + scp.MEMBEREFFECTIVEDAYS);
        bmp = new BuyMemberPresenter(this, this);
        wxpp = new WXPayEntryPresenter(this,this);
        // getCouponPrepay later uses this IWXAPI instance to check for WeChat and to send the pay
        // request.
        api=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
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
            // Builds the parameters shared by both branches; the WeChat/Alipay branch adds type
            // and payType, while balance payment sends only amount and remark.
            case R.id.tv_confirmation: {
                Map<String, Object> map = new HashMap<>();
                map.put("amount", memberamount);
                map.put("remark", "会员购买");
                if (payType < 2) {
                    map.put("type", 2);
                    map.put("payType", payType);
                    bmp.userBuyMember(map);
                } else {
                    //余额支付
                    if (Double.parseDouble(DecimalUtil.subtract(userAmount, memberamount + "")) >= 0) {
                        bmp.userBuyMemberToAmount(map);
                    } else {
                        WinToast.toast(this, R.string.not_enough_hint);
                    }
                }
            }
            break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        scp.cancelCall();
        bmp.cancelCall();
        wxpp.cancelCall();
    }

    @Override
    public void userBuyMember(OrderInformationVO date) {
        // Stored before payment starts, because the later status query in both event handlers
        // needs this id.
        OrderId = date.getOrderId();
        if (payType == 0) {//微信支付
            // WeChat first fetches prepay data for the order; the answer arrives in
            // getCouponPrepay, which builds and sends the PayReq.
            wxpp.getCouponPrepay(date.getOrderId());
        } else {
            //支付宝支付
            Alipay alipay = new Alipay(date.getOrderNo(), this, 111);
            alipay.pay(getResources().getString(R.string.app_name) + "会员购买", "会员购买", memberamount + "");
        }
    }

    @Override
    public void userBuyMemberToAmount() {
        // Balance payment has no external step, so success is reported directly with status 1.
        isSuccess(1);
    }

    @Override
    public void getConfig(List<SystemConfigVO> config) {
        //解码，然后显示到TextView中
        String result = new String(Base64.decode(config.get(1).getValue(), Base64.DEFAULT));
        mTvMembershipRights.setText(Html.fromHtml(result));

        String result1 = new String(Base64.decode(config.get(2).getValue(), Base64.DEFAULT));
        // Throws NumberFormatException if the decoded duration is not a plain integer.
        memberEffectiveDays = Integer.parseInt(result1);

        String result2 = new String(Base64.decode(config.get(0).getValue(), Base64.DEFAULT));
        if (TextUtils.isEmpty(result2)) {
            WinToast.toast(this, "会员金额不能为空");
            finish();
        } else {
            memberamount = Double.parseDouble(result2);
            mTvBuyMember.setText("¥ " + result2);
        }

        String startTime, endTime;
        // A non-member's period starts today; a member's period starts one day after the current
        // end date, so a renewal continues from the old membership.
        if (member == 0) {
            startTime = TimeUtil.getNowTime2();
            endTime = DateUtil.getCalcDateFormat(TimeUtil.getNowTime2(), memberEffectiveDays);
            mTvMembershipPeriod.setText(mTvMembershipPeriod.getText().toString() + startTime + " 至 " + endTime);
        } else {
            startTime = DateUtil.getCalcDateFormat(memberEndTime, 1);
            endTime = DateUtil.getCalcDateFormat(startTime, memberEffectiveDays);
            mTvMembershipPeriod.setText(mTvMembershipPeriod.getText().toString() + startTime + " 至 " + endTime);
        }
        // Saved for isSuccess, which stores it as the new membership end date.
        newEndTime = endTime;

    }

    /**
     * Static, so once a registration inside getCouponPrepay succeeds, later instances of this
     * screen skip registerApp; the registerApp call in initData does not set this flag.
     */
    private static boolean hasRegisterToWechat = false; //是否已经注册成功

    private IWXAPI api;

    @Override
    public void getCouponPrepay(WXPayEntryVO date) {
        // Copies the prepay fields returned for the order into a WeChat PayReq; timeStamp is
        // turned into a string because PayReq holds it as text.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = date.getPartnerId();
        request.prepayId = date.getPrepayId();
        request.nonceStr = date.getNonceStr();
        request.timeStamp = date.getTimeStamp()+ "";
        request.packageValue = date.getPackageX();
        request.sign = date.getSign();
        // Three checks in order: WeChat is installed, its version supports pay, and the app
        // registration succeeds. If any of them fails, the user sees a toast and no request is
        // sent.
        if (api.isWXAppInstalled()) {//判断是否安装微信
            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {//判断是否支持微信支付
                boolean result = false;
                if (hasRegisterToWechat) {
                    result = true;
                } else {
                    result=api.registerApp(request.appId);
                    if (result) {
                        hasRegisterToWechat = true;
                    }
                }
                if (result) {
                    result=api.sendReq(request);
                }
                if( ! result ){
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
        // The status returned by the order query decides the outcome; any value other than 1 shows
        // the failure toast.
        isSuccess(bean.getStatus());
    }

    /**
     * Shared end point for all three payment methods; status 1 means paid.
     */
    private void isSuccess(int status) {
        if (status == 1) {
            WinToast.toast(this, "支付成功");

            //设置用户信息并更新
            UserInfoVO userInfo = new Gson().fromJson(AppContext.getInstance().getSharedPreferences().getString("userInfo", ""), UserInfoVO.class);
            userInfo.setIsmember(1);
            // The stored end time is the computed date followed by the current time of day from
            // TimeUtil.getNowTime3.
            userInfo.setMemberEndTime(newEndTime + " " + TimeUtil.getNowTime3());
            // Only balance payment changes the cached balance; for example, balance 50 and price
            // 30 store 50 minus 30. Third-party payments leave the balance as it is.
            if(payType==2){
                userInfo.setAmount(DecimalUtil.subtract(userAmount, memberamount + ""));
            }
            SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
            edit.putString("userInfo", new Gson().toJson(userInfo));
            edit.apply();
            EventBus.getDefault().post(userInfo);
            finish();
        } else {
            WinToast.toast(this, "支付状态修改失败,请联系管理员!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(PayResult event) {
        String resultStatus = event.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // Does not mark success itself: it queries the order's status, and the answer goes to
            // getRechargeLog and then isSuccess.
            wxpp.getRechargeLog(OrderId,0);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 该笔订单支付结果确认中
            WinToast.toast(this, "支付结果确认中");
        } else {
            // 该笔订单支付失败
            WinToast.toast(this, "支付失败");
        }
    }

    /**
     * Has no threadMode, so it runs on the posting thread; any WxPayVO event starts the status
     * query, whatever it contains.
     */
    @Subscribe
    public void onWxPayEvent(WxPayVO event) {
        wxpp.getRechargeLog(OrderId,0);
    }

}
