// Stand-in for the Alipay payment SDK's PayTask (billing service): no payment can be made here, every order answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns the SDK's result string; status 4000 = the order was not paid. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
