/*
 * Starts an Alipay payment: getOrderInfo joins the order fields as key="value" pairs separated by
 * &, pay appends the sign fields and runs PayTask on a new thread, and the raw result is wrapped
 * in PayResult and posted on the default EventBus.
 */
package com.lanrotro.baselibrary.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付宝支付：按订单号拼订单信息交给支付宝 SDK，支付结束后在 EventBus 上发出 PayResult。
 */
public class Alipay {

    /** 商户 PID 与收款账号，须在商户后台申请后填写 */
    private static final String PARTNER = "";
    private static final String SELLER = "";

    private final String mOrderNo;
    private final Activity mActivity;
    /** 调用方的支付标识 */
    private final int mPayFlag;

    public Alipay(String orderNo, Activity activity, int payFlag) {
        mOrderNo = orderNo;
        mActivity = activity;
        mPayFlag = payFlag;
    }

    public void pay(String subject, String body, String price) {
        String orderInfo = getOrderInfo(subject, body, price);
        // 商户私钥不随客户端发布，订单不在本地签名
        final String payInfo = orderInfo + "&sign=\"\"&sign_type=\"RSA\"";
        // The thread is named after the pay flag, e.g. alipay-3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 调用支付接口，获取支付结果（耗时操作，不能在主线程）
                String result = new PayTask(mActivity).pay(payInfo, true);
                // Posted from this background thread, so subscribers that touch views need a
                // main-thread mode.
                EventBus.getDefault().post(new PayResult(result));
            }
        }, "alipay-" + mPayFlag).start();
    }

    private String getOrderInfo(String subject, String body, String price) {
        // Values are inserted exactly as given, e.g. price "0.01" becomes total_fee="0.01".
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + mOrderNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }
}
